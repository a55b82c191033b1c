/*
 * Central UI-thread dispatcher of the text reader. Each message code maps to one action on
 * TextViewerActivity: showing or hiding the top bar, bottom bar, menu or brightness panel, turning
 * or reloading pages, resetting touch or note state, or building the note popups. Codes 100009 and
 * 100010 inflate the add-note and edit-note popups, wire their buttons to the Note*ClickListener
 * classes, and place them above or below the text. The listeners reach the activity through this
 * handler's activity field. No message is handled while activity.isEnable is false.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

class TextViewerMessageHandler extends Handler {
    final TextViewerActivity activity;

    TextViewerMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the activity is disabled are dropped, not deferred.
        if (!activity.isEnable) {
            return;
        }
        // scaledDensity includes the user's font scale, so the line-height estimate for popup
        // placement follows both screen density and font scale.
        float ddp = activity.getResources().getDisplayMetrics().scaledDensity;
        switch (msg.what) {
            case -12:
                activity.hideAllPanels();
                break;
            case -8:
                activity.hideBottomBar();
                break;
            // The selection is cleared only when a listen controller exists.
            case -6: {
                if (activity.listenController != null) {
                    activity.listenController.hidePanel(false);
                    activity.clearSelection();
                }
                break;
            }
            case -5: {
                activity.closeDialogs();
                activity.readerView.resetHighlight();
                break;
            }
            case -4: {
                if (activity.isMenuVisible()) {
                    activity.hideMenu();
                }
                break;
            }
            case -3: {
                if (activity.bottomBar.getVisibility() == View.VISIBLE) {
                    activity.hideBottomBar();
                }
                break;
            }
            // An open brightness panel is closed and the top bar is left alone; the top bar is
            // hidden only when no panel is showing.
            case -2: {
                if (activity.brightnessController != null && activity.brightnessController.isPanelShowing()) {
                    activity.brightnessController.hide();
                    break;
                }
                if (activity.topBar.getVisibility() == View.VISIBLE) {
                    activity.hideTopBar();
                }
                break;
            }
            case -1: {
                activity.onNoteTimeout();
                activity.readerView.resetHighlight();
                break;
            }
            // Closes the first open layer, checking the bottom bar, then the menu, then the
            // brightness panel; only when none is open does it toggle the top bar. For example,
            // with the menu and top bar both visible, one message hides the menu and a second
            // hides the top bar.
            case 2: {
                if (activity.bottomBar.getVisibility() == View.VISIBLE) {
                    activity.hideBottomBar();
                } else if (activity.isMenuVisible()) {
                    activity.hideMenu();
                } else if (activity.brightnessController != null && activity.brightnessController.isPanelShowing()) {
                    activity.brightnessController.hide();
                } else if (activity.topBar.getVisibility() != View.VISIBLE) {
                    activity.showTopBar();
                } else {
                    activity.hideTopBar();
                }
                break;
            }
            case 3: {
                if (activity.bottomBar.getVisibility() != View.VISIBLE) {
                    activity.showBottomBar();
                }
                break;
            }
            case 4: {
                if (activity.isBrightnessVisible()) {
                    activity.showBrightness();
                }
                break;
            }
            // In auto page-turn mode, the page is turned. Otherwise, gotoPosition is called for
            // the current chapter when no page animation or load is running; while either is
            // running, only the highlight is reset, so the request is dropped.
            case 1: {
                if (activity.isAutoPageTurning()) {
                    TextViewerActivity.turnPage(activity, 1);
                    activity.readerView.resetHighlight();
                } else {
                    if (!activity.readerView.isPageAnimating() && !activity.isLoading) {
                        TextViewerActivity.gotoPosition(activity, activity.chapterIndex, true,
                                0, true, false);
                    } else {
                        activity.readerView.resetHighlight();
                    }
                }
                break;
            }
            // Same gating as code 1, but the non-auto path calls loadChapter instead of
            // gotoPosition.
            case 5: {
                if (activity.isAutoPageTurning()) {
                    TextViewerActivity.turnPage(activity, 5);
                    activity.readerView.resetHighlight();
                } else if (activity.readerView != null && !activity.readerView.isPageAnimating()
                        && !activity.isLoading) {
                    TextViewerActivity.loadChapter(activity, true, true, false, false);
                } else if (activity.readerView != null) {
                    activity.readerView.resetHighlight();
                }
                break;
            }
            // Same as code 1, except that gotoPositionNoAnim is used.
            case 10: {
                if (activity.isAutoPageTurning()) {
                    TextViewerActivity.turnPage(activity, 1);
                    activity.readerView.resetHighlight();
                } else{
                    if (!activity.readerView.isPageAnimating() && !activity.isLoading) {
                        TextViewerActivity.gotoPositionNoAnim(activity, activity.chapterIndex, true, 0, true,
                            false);
                    }else {
                        activity.readerView.resetHighlight();
                    }
                }
                break;
            }
            // Relayout runs only while isPendingRelayout is set.
            case 6: {
                if (activity.isPendingRelayout) {
                    TextViewerActivity.relayout(activity, true);
                }
                break;
            }
            case 9: {
                if (msg.obj == null || !(msg.obj instanceof String)) {
                    break;
                }
                String path = (String) msg.obj;
                break;
            }
            case 11: {
                activity.showBottomBar();
                break;
            }
            case 12: {
                activity.hideBottomBar();
                break;
            }
            // Closing the edit-note or book-note popup also clears the reader view's popup flag;
            // closing the add-note popup in 100008 does not touch it.
            case 100006:
                if (activity.editNotePopup != null && activity.editNotePopup.isShowing()) {
                    activity.editNotePopup.dismiss();
                    activity.readerView.setPopWndShowing(false);
                }
                break;
            case 100007:
                if (activity.bookNotePopup != null && activity.bookNotePopup.isShowing()) {
                    activity.bookNotePopup.dismiss();
                    activity.readerView.setPopWndShowing(false);
                }
                break;
            case 100008:
                if (activity.addNotePopup != null && activity.addNotePopup.isShowing()) {
                    activity.addNotePopup.dismiss();
                }
                break;
            // Any open note popup is closed first, so only one note popup shows at a time.
            case 100009: {

                if (activity.addNotePopup != null && activity.addNotePopup.isShowing()) {
                    activity.addNotePopup.dismiss();
                }

                if (activity.editNotePopup != null && activity.editNotePopup.isShowing()) {
                    activity.editNotePopup.dismiss();
                    activity.readerView.setPopWndShowing(false);
                }

                if (activity.bookNotePopup != null && activity.bookNotePopup.isShowing()) {
                    activity.bookNotePopup.dismiss();
                    activity.readerView.setPopWndShowing(false);
                }

                Logger.debug("MSG_OPEN_NOTE_ADD_WINDOW");

                // A fresh popup is built each time and stored in activity.addNotePopup, where the
                // add-note listeners find it to dismiss it.
                View addView = LayoutInflater.from(activity).inflate(R.layout.add_note, null);
                activity.addNotePopup = new PopupWindow(addView, LayoutParams.WRAP_CONTENT,
                        activity.getPopupHeight());
                View btnNode = addView.findViewById(R.id.btn_note);
                View btnCopy = addView.findViewById(R.id.btn_copy);
                View btnSearch = addView.findViewById(R.id.btn_cancel);

                btnNode.setOnClickListener(new NoteAddClickListener(this));
                btnCopy.setOnClickListener(new NoteAddCopyClickListener(this));
                btnSearch.setOnClickListener(new NoteSearchClickListener(this));

                // Line height estimate in pixels: text size 18 with scaledDensity 2.0 gives
                // (18+12)*2.0+0.5 = 60.5, which is truncated to 60.
                int fontSize = new Float((activity.settingContent.getTextSize() + 12) * ddp
                        + 0.5f).intValue();

                // The popup is first placed 35dp above this y; for example, yPos 500, popup height
                // 150 and 35dp = 70px give btnPos 280.
                int yPos = (int) activity.readerView.getSelectionY((activity.readerView.getNoteOffset()));
                int popupHeight = activity.addNotePopup.getHeight();
                int btnPos = yPos - popupHeight - AppHelper.dipToPxInt(35);
                // yPos2 stays 0 when the popup fits above, and the bottom check below uses it
                // either way.
                int yPos2 = 0;
                // not enough room above the selection: place the popup below it
                if (btnPos < (ReadSettings.getInstance().isFullScreen() ? 0
						: StatusBarHelper.getHeight(activity)) - AppHelper.dipToPxInt(10)) {
                    // The top limit is 10dp above 0 in full screen, or 10dp above the status bar
                    // height otherwise; with a 50px status bar and 10dp = 20px, any btnPos below
                    // 30 moves here. The popup then goes 60dp below a point one line height plus
                    // 15dp past the current offset, using the left-up background.
                    yPos2 = (int) activity.readerView.getSelectionY(activity.readerView
                            .getCurrentOffset())
                            + AppHelper.dipToPxInt(ReadSettings.getInstance()
                            .getPaddingTop()) + fontSize + AppHelper.dipToPxInt(15);
                    btnPos = yPos2 + AppHelper.dipToPxInt(60);
                    btnNode.setBackgroundResource(R.drawable.note_btn_selector_leftup);
                }
                // Checks whether the popup would run past the reader view's bottom after allowing
                // for top padding. For example, with view height 1200, popup 150, btnPos 1100 and
                // padding 20px, 1230 exceeds 1200; in portrait, 1200-1100 = 100 is less than 150,
                // so the popup is centered.
                if (btnPos + popupHeight - AppHelper.dipToPxInt(ReadSettings.getInstance()
                        .getPaddingTop()) > activity.readerView.getHeight()) {
                    if (ScreenSize.getScreenSize().landscape) {
                        // In landscape, the popup is pinned so that its bottom meets the screen
                        // height.
                        btnPos = ScreenSize.getScreenSize().height - popupHeight;
                    }

                    // The popup is kept at btnPos only if btnPos is more than 15dp above yPos2 and
                    // the popup still fits above the view bottom; otherwise it is centered with
                    // the left-down background.
                    if (btnPos - (yPos2 - AppHelper.dipToPxInt(15)) > 0
                            && activity.readerView.getHeight() - btnPos > popupHeight) {
                        activity.addNotePopup.showAtLocation(activity.readerView.getRootView(),
                                Gravity.TOP, 0, btnPos);
                    } else {
                        activity.addNotePopup.showAtLocation(activity.readerView.getRootView(),
                                Gravity.CENTER, 0, 0);
                        btnNode.setBackgroundResource(R.drawable.note_btn_selector_leftdown);
                    }
                } else {
                    // The popup fits, so it is shown with top gravity at btnPos.
                    activity.addNotePopup.showAtLocation(activity.readerView.getRootView(),
                            Gravity.TOP, 0, btnPos);
                }

                break;
            }

            // Uses the same placement rules as 100009, but for the edit-note popup. The popup is
            // anchored on the current note through seekNoteBackward and seekNoteForward, the
            // below-placement adds no line-height term, and the popup flag is set at the end.
            case 100010: {

                if (activity.addNotePopup != null && activity.addNotePopup.isShowing()) {
                    activity.addNotePopup.dismiss();
                }

                if (activity.editNotePopup != null && activity.editNotePopup.isShowing()) {
                    activity.editNotePopup.dismiss();
                    activity.readerView.setPopWndShowing(false);
                }

                if (activity.bookNotePopup != null && activity.bookNotePopup.isShowing()) {
                    activity.bookNotePopup.dismiss();
                    activity.readerView.setPopWndShowing(false);
                }

                View addView = LayoutInflater.from(activity).inflate(R.layout.edit_note, null);
                activity.editNotePopup = new PopupWindow(addView, LayoutParams.WRAP_CONTENT,
                        activity.getPopupHeight());
                View btnNode = addView.findViewById(R.id.btn_color);
                View btnCopy = addView.findViewById(R.id.btn_copy);
                View btnDelete = addView.findViewById(R.id.btn_delete);

                btnNode.setOnClickListener(new NoteColorClickListener(this));
                btnCopy.setOnClickListener(new NoteCopyClickListener(this));
                btnDelete.setOnClickListener(new NoteDeleteClickListener(this));

                int fontSize = new Float((activity.settingContent.getTextSize() + 12) * ddp
                        + 0.5f).intValue();

                // msg.obj may carry a Float, which is passed to seekNoteBackward; without one, -1
                // is passed.
                float size = -1;
                if (msg.obj != null && msg.obj instanceof Float) {
                    size = (Float) msg.obj;
                }

                int yPos = (int) activity.readerView.seekNoteBackward(
                        activity.readerView.getCurNoteBean(), size);
                int popupHeight = activity.editNotePopup.getHeight();
                int btnPos = yPos - popupHeight - AppHelper.dipToPxInt(35);
                int yPos2 = 0;
                // not enough room above the note: place the popup below it
                if (btnPos < (ReadSettings.getInstance().isFullScreen() ? 0
						: StatusBarHelper.getHeight(activity)) - AppHelper.dipToPxInt(10)) {
                    yPos2 = (int) activity.readerView.seekNoteForward(activity.readerView.getCurNoteBean())
                            + AppHelper.dipToPxInt(ReadSettings.getInstance().getPaddingTop());
                    btnPos = yPos2 + AppHelper.dipToPxInt(60);
                    btnNode.setBackgroundResource(R.drawable.note_btn_selector_leftup);
                }
                if (btnPos + popupHeight - AppHelper.dipToPxInt(ReadSettings.getInstance()
                        .getPaddingTop()) > activity.readerView.getHeight()) {
                    if (ScreenSize.getScreenSize().landscape) {
                        btnPos = ScreenSize.getScreenSize().height - popupHeight;
                    }

                    if (btnPos - (yPos2 - AppHelper.dipToPxInt(15)) > 0
                            && activity.readerView.getHeight() - btnPos > popupHeight) {
                        activity.editNotePopup.showAtLocation(activity.readerView.getRootView(),
                                Gravity.TOP, 0, btnPos);
                    } else {
                        btnNode.setBackgroundResource(R.drawable.note_btn_selector_leftdown);
                        activity.editNotePopup.showAtLocation(activity.readerView.getRootView(),
                                Gravity.CENTER, 0, 0);
                    }
                } else {
                    activity.editNotePopup.showAtLocation(activity.readerView.getRootView(),
                            Gravity.TOP, 0, btnPos);
                }

                // The dismiss branches in this handler and the color and delete listeners clear
                // this flag again.
                activity.readerView.setPopWndShowing(true);
                break;
            }

            // msg.obj is a comma-separated id list. With more than one id, for example "3,7",
            // BookNoteEditListActivity opens for result with request code 101. A single id, or an
            // empty string, takes the else path.
            case 100011: {
                String ids = (String) msg.obj;

                if (ids.split(",").length > 1) {
                    Intent intent = new Intent(activity, BookNoteEditListActivity.class);
                    Bundle bData = new Bundle();
                    bData.putString("booknoteids", ids);
                    intent.putExtras(bData);
                    activity.startActivityForResult(intent, 101);

                } else {
                    FavoriteItem item = new FavoriteItem();
                    Cursor cursor = null;
                    try {

                        // Columns are read by position, so the reads below depend on the column
                        // order that queryNotes returns.
                        cursor = BookDatabase.getInstance().queryNotes(ids);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            item.setId(cursor.getInt(0));
                            item.setBookName(cursor.getString(1));
                            item.setChapterIndex(cursor.getInt(8));
                            item.setLocation(cursor.getLong(6));
                            item.setCreatedAt(cursor.getLong(3));
                            item.setChapterName(cursor.getString(2));
                            item.setChapterIndex(cursor.getInt(4));
                            item.setNote(cursor.getString(9));
                            item.setType(cursor.getInt(10));
                            item.setNote(cursor.getString(14));
                            item.setModifiedAt(cursor.getLong(17));
                            item.setPercent(cursor.getInt(18));
                            item.setFlag(cursor.getInt(19));
                            item.setExtra(cursor.getString(20));
                        }
                    } catch (Exception ex) {
                        Logger.e(ex);
                    } finally {
                        // The cursor is closed in finally whether or not reading fails.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // In the single-id path, any open note popup is then closed, following the
                    // same rules as 100009.
                    if (activity.addNotePopup != null && activity.addNotePopup.isShowing()) {
                        activity.addNotePopup.dismiss();
                    }

                    if (activity.editNotePopup != null && activity.editNotePopup.isShowing()) {
                        activity.editNotePopup.dismiss();
                        activity.readerView.setPopWndShowing(false);
                    }

                    if (activity.bookNotePopup != null && activity.bookNotePopup.isShowing()) {
                        activity.bookNotePopup.dismiss();
                        activity.readerView.setPopWndShowing(false);
                    }
                }
                break;
            }
            // With a MotionEvent, the brightness controller gets its raw screen coordinates; any
            // other obj hides the panel.
            case 100012: {
                if (activity.brightnessController != null) {
                    if (msg.obj != null && msg.obj instanceof MotionEvent) {
                        MotionEvent e = (MotionEvent) msg.obj;
                        activity.brightnessController.onTouchAt(new PointF(e.getRawX(), e.getRawY()));
                    } else {
                        activity.brightnessController.hide();
                    }
                }
                break;
            }
            case 100013: {
                activity.resetNoteState();
                break;
            }
            // Ends touch tracking, zeroes the touch offset and marks the layout as needing work.
            case 100015: {
                activity.isTouching = false;
                activity.touchOffset = 0;
                activity.layoutDirty = true;
                break;
            }

            // Turns off automatic brightness in the settings and on the panel's button, then
            // leaves night mode if it is on.
            case 100016: {
                activity.settingContent.setAutoBrightness(false);
                if (activity.brightnessController != null) {
                    activity.brightnessController.updateSystemBrightnessButton(false);
                }
                if (activity.nightMode) {
                    activity.nightMode = !activity.nightMode;
                    TextViewerActivity.applyNightMode(activity, activity.nightMode);
                }
                break;
            }
            default:
                break;
        }
    }
}
