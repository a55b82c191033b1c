/*
 * Turns taps on a style-7 portal item into server actions and on-screen feedback for tab-style
 * forms. handleStyleClick picks a handler from the user-do type of the item's href, and every
 * handler except the NONE case sends that href through ActionDispatcher with a parameter and
 * reacts in a success callback. The callbacks swap icons and captions, play a short scale
 * animation, set the activity result and pass count changes to listeners through
 * notifyCommentOrChapter. Vote and flower flags live as arguments of the attached StyleLayout,
 * read and written through getBoolean and setBoolean. bindLikeButton redraws the like button and
 * points its click listener back into handleStyleClick, so each bind decides what the next tap
 * sends.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.BaseStyleActivity;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleConstants;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 带有Tab的form基类
 */
public abstract class MockTabBaseFormView extends FormView {

    /**
     * Built once in the static block below and shared by every instance of every subclass.
     */
    private static PreferenceHelper sharedHelper;

    static {
        sharedHelper = new PreferenceHelper();
    }

    public MockTabBaseFormView(Context context) {
        super(context);
    }

    public MockTabBaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales from 1.0 to 1.2 around the view's own centre (both pivots 0.5 relative to self) over
     * 300 ms, once. fillAfter is false, so the view returns to normal size when the animation
     * ends. Each call returns a new instance, so callers can clear and restart it on the same
     * anchor.
     */
    protected Animation createScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(0);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(0);

        return scaleAnimation;
    }

    /**
     * Returns the given default when no StyleLayout is attached; otherwise returns whatever
     * getIntArg gives for that name and default.
     */
    protected int getInt(String propertyName, int value) {
        int returnValue = value;

        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            returnValue = layout.getIntArg(propertyName, value);
        }

        return returnValue;
    }

    protected boolean getBoolean(String propertyName, boolean value) {
        boolean returnValue = value;

        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            returnValue = layout.getBooleanArg(propertyName, value);
        }

        return returnValue;
    }

    /**
     * With no layout the write is dropped, so a later getBoolean for the same name returns its
     * default.
     */
    protected void setBoolean(String propertyName, boolean value) {
        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            layout.putBooleanArg(propertyName, value);
        }
    }

    /**
     * Returns null when no layout is attached. The stored argument is cast to String, so a
     * Serializable of another type throws ClassCastException here.
     */
    protected Serializable getString5(String propertyName) {
        Serializable returnValue = null;

        StyleLayout layout = getStyleLayout();
        if (layout != null) {
            String result = (String) layout.getSerializableArg(propertyName);
            returnValue = result;
        }

        return returnValue;
    }

    /**
     * Does nothing while this view is disabled. The user-do type parsed from style.href chooses
     * the handler, and the stored flags passed along tell each handler the current vote state.
     */
    protected void handleStyleClick(View clickView, View anchor, boolean enable, TextView caption, ProtocolData.PortalItem_Style7 style) {
        // 处理超链接
        if (isEnabled()) {
            switch (NdAction.getUserDoType(style.href)) {
                case FLOWER:
                    // The stored flag goes to the server as "1" or "0"; FlowerCountCallback
                    // handles the result.
                    performCountAction(clickView, anchor, enable, caption, style, getBoolean("data_has_flower", false));
                    break;
                case EGG:
                    performCountAction(clickView, anchor, enable, caption, style, getBoolean("data_has_egg", false));
                    break;
                case COMMEND:
                case SNOOTY:
                    // Both types take the comment path: one dispatch with an empty parameter,
                    // then, on a valid result, voteUp dispatches the same href again with the vote
                    // flag.
                    performCommentAction(clickView, anchor, enable, caption, style, getBoolean("data_comment_has_up_vote", false));
                    break;

                case OUTER_COMMENT:
                    //打开弹出的评论框前关闭原来的
                    StyleCommentFormView.dismissPopup();
                    // false picks the branch of performToggleAction that adds 1 to the reply
                    // count; REVERT_COMMENT below passes true to refresh the pending activity
                    // instead.
                    performToggleAction(caption, style, false);
                    break;
                case REVERT_COMMENT:
                    performToggleAction(caption, style, true);
                    break;
                case GET_CM_CONTENT:
                case BATCH:
                case CHAPTER:
                    performCaptionAction(caption, style);
                    break;
                case REWARD_COMMENT:
                    performPandaAction(caption, style);
                    break;
                case OUTER_UP:
                    voteUp(clickView, anchor, caption, style, getBoolean("data_comment_has_up_vote", false));
                    break;
                case NONE:
                    // With no listener set, a NONE tap does nothing.
                    if (onStyleClickListener != null) {
                        if (!TextUtils.isEmpty(style.href)) {
                            // 判断是不是取听读或者听读的名字
                            String flag = "";
                            // For the two reader captions, the value after "name=" is cut out of
                            // the href. Example: "x?name=abc&id=1" gives "abc". Without a later
                            // "&", the cut stops one character before the end, so "x?name=abcd"
                            // gives "abc".
                            if (style.caption.equals(ApplicationInit.appContext.getString(R.string.comment_to_reader))
                                    || style.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
                                int nameIndex = style.href.lastIndexOf("name=");
                                // The check is > 0, so an href that starts with "name=" at index 0
                                // leaves flag empty.
                                if (nameIndex > 0) {
                                    int endIndex = style.href.indexOf("&", nameIndex + 5);
                                    if (endIndex > 0) {
                                        flag = style.href.substring(nameIndex + 5, endIndex);
                                    } else {
                                        flag = style.href.substring(nameIndex + 5, style.href.length() - 1);
                                    }
                                }

                                // 判断文件是否存在，存在直接打开
                                String INNER_BOOK_PATH = AdaptConfig.DEFAULT_ROOT_PATH;
                                // The local copy is looked up as <external storage
                                // root>/<DEFAULT_ROOT_PATH>/<flag>.umd.
                                String bookPath = INNER_BOOK_PATH + "/" + (flag!=null?flag:"") + ".umd";
                                String tmpRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                                File bookFile = new File(tmpRootPath + bookPath);
                                // A local file is opened directly, or for the listen caption only
                                // a toast is shown. A missing file falls back to the listener.
                                if (bookFile.exists()) {
                                    if (style.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
                                        ToastUtil.show(R.string.all_book_down_listen);
                                        // This break leaves the switch, so the listener is not
                                        // called for a listen book already on disk.
                                        break;
                                    } else {
                                        FileBrowserHelper helper = FileBrowserHelper.newInstance(getActivity());
                                        helper.openFile(bookFile);
                                    }
                                } else {
                                    onStyleClickListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, style.href, this, formBundle);
                                }

                            } else {
                                onStyleClickListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, style.href, this, formBundle);
                            }
                        } else {
                            onStyleClickListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, style.href, this, formBundle);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns without doing anything unless the view's context is an Activity, because
     * ActionDispatcher needs one. This guard repeats in every dispatching method below.
     */
    private void performCommentAction(final View clickView, final View anchor, final boolean enable, final TextView caption, final ProtocolData.PortalItem_Style7 style, final boolean hasUpvote) {
        final Context context = getContext();
        if (context != null && context instanceof Activity) {
            if (null != style) {
                ActionDispatcher.dispatch((Activity) context, style.href, "", null, new ActionDispatcher.ActionSuccessCallback() {
                    @Override
                    public void onActionSuccess(boolean valid, String actionId, String parameters, String resultContent) {
                        if (valid) {
                            voteUp(clickView, anchor, caption, style, hasUpvote);
                        }
                    }
                });
            }
        }
    }

    /**
     * The icon and caption change before the dispatch and are not changed back if it fails. A
     * current vote of true shows quick_unlike with the cancel text; false shows icon_good_sel with
     * the vote-up text. The server receives "1" or "0".
     */
    private void voteUp(final View clickView, final View anchor, final TextView caption, final ProtocolData.PortalItem_Style7 portalItem, boolean currentVote) {
        Context context = getContext();

        final Animation animation = createScaleAnimation();
        if (null != animation) {
            // Clearing first makes repeated taps restart the animation instead of being ignored.
            anchor.clearAnimation();
            anchor.startAnimation(animation);
        }

        if (currentVote) {
            anchor.setBackgroundResource(R.drawable.quick_unlike);
            caption.setText(R.string.cancel);
        } else {
            anchor.setBackgroundResource(R.drawable.icon_good_sel);
            caption.setText(R.string.vote_up);
        }

        if (context != null && context instanceof Activity) {
            if (null != portalItem) {
                ActionDispatcher.dispatch((Activity) context, portalItem.href, String.valueOf(currentVote ? 1 : 0), null, new ActionDispatcher.ActionSuccessCallback() {
                    @Override
                    public void onActionSuccess(boolean valid, String actionId, String parameters, String resultContent) {
                        if (valid) {
                            ((BaseActivity) getActivity()).setResult(ProtocolData.RESPONSE_CODE_COMMENT_SEND_SUCCESS);
                            // Sends UP_COUNT with a value of 1 whichever way the vote went.
                            notifyCommentOrChapter(getStyleLayout(), StyleConstants.UP_COUNT, 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * This method only dispatches; the text, views and enable flag go to FlowerCountCallback,
     * which updates the screen.
     */
    private void performCountAction(View clickView, View anchor, boolean enable, TextView text, ProtocolData.PortalItem_Style7 portalItem, boolean hasFlower) {
        Context context = getContext();

        if (context != null && context instanceof Activity) {
            if (null != portalItem) {
                ActionDispatcher.dispatch((Activity) context, portalItem.href, String.valueOf(hasFlower ? 1 : 0), null, new FlowerCountCallback(this, text, portalItem, clickView, anchor, enable));
            }
        }
    }

    /**
     * A voted state selects the anchor and disables the click view so it can't be voted again. If
     * either view is null, nothing changes, animation included.
     */
    void setViewState(View clickView, View anchor, boolean isAnimation, boolean isVote) {
        if (clickView != null && anchor != null) {
            anchor.setSelected(isVote);
            clickView.setEnabled(!isVote);

            if (isAnimation) {
                // 执行动画
                Animation animation = createScaleAnimation();
                if (null != animation) {
                    anchor.clearAnimation();
                    anchor.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Nothing happens unless all three views are non-null. The count is parsed with
     * NumberFormatter.toInt and shown as plain digits.
     */
    final void bindLikeButton(final View clickView, View v, final TextView text, final boolean enable, boolean hasFlower, final ProtocolData.PortalItem_Style7 portalItem, String count) {
        if (clickView != null && v != null && text != null) {
            // Captured for the listener below, because onClick's own argument is the clicked view,
            // not the anchor.
            final View preAnchor = v;

            final Animation animation = createScaleAnimation();
            if (null != animation) {
                v.clearAnimation();
                v.startAnimation(animation);
            }

            text.setText(String.valueOf(NumberFormatter.toInt(count)));

            // The stored up-vote flag is set to the opposite of hasFlower. The actionid in the
            // href is flipped the same way, so the next tap sends the other action.
            if (hasFlower) {
                v.setBackgroundResource(R.drawable.icon_good_unsel);
                // This changes the shared item's href in place and has no effect if the href lacks
                // that exact text.
                portalItem.href = portalItem.href.replace("actionid=30003", "actionid=30002");
                setBoolean("data_comment_has_up_vote", false);
            } else {
                v.setBackgroundResource(R.drawable.icon_good_sel);
                portalItem.href = portalItem.href.replace("actionid=30002", "actionid=30003");
                setBoolean("data_comment_has_up_vote", true);
            }
            // The listener passes the clicked view as clickView and the captured anchor. Each
            // rebind replaces the earlier listener.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleStyleClick(v, preAnchor, enable, text, portalItem);
                }
            });
        }
    }

    /**
     * The item's caption is sent as the action parameter, and CountUpdateCallback updates the text
     * view.
     */
    private void performCaptionAction(TextView text, ProtocolData.PortalItem_Style7 portalItem) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            if (null != portalItem) {
                ActionDispatcher.dispatch((Activity) context, portalItem.href, portalItem.caption, null, new CountUpdateCallback(this, text));
            }
        }
    }

    /**
     * Both branches set the comment-sent result and mark the layout to refresh everything. The
     * revert branch casts the activity to BaseStyleActivity to flag a pending change; the reply
     * branch adds 1 to the reply count.
     */
    private void performToggleAction(TextView v, ProtocolData.PortalItem_Style7 style, boolean results) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            if (null != style) {
                ActionDispatcher.dispatch((Activity) context, style.href, "", null, new ActionDispatcher.ActionSuccessCallback() {
                    @Override
                    public void onActionSuccess(boolean valid, String actionId, String parameters, String resultContent) {
                        if (valid) {
                            if (results) {
                                if (null != getActivity()) {
                                    ((BaseActivity) getActivity()).setResult(ProtocolData.RESPONSE_CODE_COMMENT_SEND_SUCCESS);
                                    StyleLayout layout = (StyleLayout) getStyleLayout();
                                    if (null != layout) {
                                        layout.setRefreshAll(true);
                                    }
                                    ((BaseStyleActivity) getActivity()).onPendingChanged(true, false);
                                }
                            } else {
                                if (null != getActivity()) {
                                    ((BaseActivity) getActivity()).setResult(ProtocolData.RESPONSE_CODE_COMMENT_SEND_SUCCESS);
                                    StyleLayout layout = (StyleLayout) getStyleLayout();
                                    if (null != layout) {
                                        layout.setRefreshAll(true);
                                    }
                                    notifyCommentOrChapter(getStyleLayout(), StyleConstants.REPLY_COUNT, 1);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The parameter is the layout's "data_old_panda_restype" int as a decimal string, "0" when it
     * is unset or there is no layout.
     */
    private void performPandaAction(TextView text, ProtocolData.PortalItem_Style7 portalItem) {
        Context context = getContext();

        if (context != null && context instanceof Activity) {
            if (null != portalItem) {
                ActionDispatcher.dispatch((Activity) context, portalItem.href, "" + getInt("data_old_panda_restype", 0), null, new RewardCoinCallback(this, text));
            }
        }
    }

    /**
     * Runs only when the form's "item_position" is above 0, so both position 0 and a missing value
     * (-1) skip it. It groups the forms of the layout's response and checks the first item of each
     * group's first form. It stops at the first style-9 (comment) or style-17 (chapter) item.
     * Other item types move on to the next group.
     */
    void notifyCommentOrChapter(StyleLayout layout, String command, int value) {
        if (null != layout && getIntParam("item_position", -1) > 0) {
            ProtocolData.Response_8001 response = layout.getResponse();
            if (response == null) {
                return;
            }
            ArrayList<StyleHelper.FormGroup> groups = StyleHelper.groupForms(response);

            if (groups == null || groups.isEmpty()) {
                return;
            }

            StyleHelper.FormGroup fromGroup = null;
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                fromGroup = groups.get(i);
                if (fromGroup != null) {
                    ProtocolData.PortalForm portalForm = fromGroup.getForm(0);

                    if (portalForm != null) {
                        ProtocolData.PortalItem_BaseStyle portalItem = NumberFormatter.getItemStyle(portalForm, 0);
                        if (portalItem != null && portalItem instanceof ProtocolData.PortalItem_Style9) {
                            String commentID = ((ProtocolData.PortalItem_Style9) portalItem).commentID;
                            Bundle data = new Bundle();
                            data.putString("command_id", commentID);
                            // If putInt fails, the error is only logged and the callback still
                            // fires with just the id.
                            try {
                                data.putInt(command, value);
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                            // Listeners registered under this comment id get the bundle. Only the
                            // comment branch also flags the activity at stack index 1 for refresh.
                            CallbackRegistry.getInstance().invokeCallback(commentID, data);
                            refreshActivity(1);
                            break;

                        } else if (portalItem != null && portalItem instanceof ProtocolData.PortalItem_Style17) {
                            String chapterID = ((ProtocolData.PortalItem_Style17) portalItem).chapterID;
                            Bundle data = new Bundle();
                            data.putString("command_id", chapterID);
                            try {
                                data.putInt(command, value);
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                            // The chapter branch notifies listeners keyed by the chapter id and
                            // does not refresh any activity.
                            CallbackRegistry.getInstance().invokeCallback(chapterID, data);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 调整刷新状态
     *
     * @param tabindex
     */
    private void refreshActivity(int tabindex) {
        // Only StyleActivity and SidebarActivity get the pending flags. Any other activity type,
        // or an empty slot at that index, is ignored.
        BaseActivity baseActivity = ActivityStack.getInstance().getActivity(tabindex);
        if (null != baseActivity) {
            if (baseActivity instanceof StyleActivity) {
                ((StyleActivity) baseActivity).setPendingFlags(false, true);
            } else if (baseActivity instanceof SidebarActivity) {
                ((SidebarActivity) baseActivity).setPendingFlags(false, true);
            }
        }
    }
}
