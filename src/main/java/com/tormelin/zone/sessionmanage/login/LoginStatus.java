/*
 * Holds the outcome of one login or registration attempt as it passes from a task's worker thread
 * to its result handler. It has an int state, meant to be one of the four STATE_ constants, and an
 * optional message. A new instance starts with state 0, which matches none of the constants, and a
 * null message.
 */
package com.tormelin.zone.sessionmanage.login;

public class LoginStatus
{
    /**
     * 登录成功
     */
    public static final int STATE_SUCCESS = 1;
    
    /**
     * 登录失败
     */
    public static final int STATE_FAILED = 2;
    
    /**
     * 未登录
     */
    public static final int STATE_PENDING = 3;
    
    /**
     * 已获取用户信息
     */
    public static final int STATE_RESTORED = 4;
    
    /**
     * 状态
     */
    private int state;
    
    /**
     * 消息
     */
    private String message;

    /**
     * 取状态
     * 
     * @return
     */
    public final int getState()
    {
        return state;
    }

    /**
     * 赋状态
     * 
     * @param state
     */
    public final void setState(int state)
    {
        this.state = state;
    }

    /**
     * 取消息串
     * 
     * @return
     */
    public final String getMessage()
    {
        return message;
    }

    /**
     * 赋消息串
     * 
     * @param message
     */
    public final void setMessage(String message)
    {
        this.message = message;
    }
}
