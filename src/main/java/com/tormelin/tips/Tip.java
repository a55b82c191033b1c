package com.tormelin.tips;

public interface Tip {
    /**
     * All tips share this one preferences file, with each type name used as a key.
     */
    public static final String PREFS_NAME     = "tips";
    public static final String TYPE_LOCATION  = "location";
    public static final String TYPE_POWER     = "power";
    public static final String TYPE_SMS       = "sms";
    public static final String TYPE_NECESSARY = "necessary";

    /**
     * 按类型，把设置存入本地
     * 类型在实现类里先约定好
     * @param doNotRemind
     */
    void setDoNotRemind(boolean doNotRemind);

    /**
     * 提示类型，用作本地存储的键
     * @return
     */
    String getTypeName();

    /**
     * 提示标题
     * @return
     */
    String getTitle();

    /**
     * 提示文字
     * @return
     */
    String getMessage();

    /**
     * 确定按钮显示的文字
     * @return
     */
    String getPositiveText();

    /**
     * 取消按钮显示的文字，可以没有
     * @return
     */
    String getNegativeText();

    /**
     * 是否能取消，默认不能
     * @return
     */
    boolean isCancelable();

    /**
     * 是否正在显示
     * @return
     */
    boolean isShowing();

    /**
     * 执行显示，指定回调
     * @param callback
     */
    void show(TipCallback callback);

    /**
     * 取消显示
     */
    void dismiss();
}
