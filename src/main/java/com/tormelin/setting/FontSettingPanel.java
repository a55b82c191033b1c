/*
 * Controls the font-selection panel inside a settings activity, together with its text preview. It
 * must be built on the main thread; construction creates the fixed system-font and send-font
 * entries, then binds the style label that opens the panel. Opening the panel fires an async font
 * request, and its callback merges remote and local fonts into a FontAdapter shown in the grid.
 * Meanwhile the animation listeners swap the visible layouts and redraw the preview from
 * ReadSettings. The back key and the back button close the panel.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class FontSettingPanel {
   /**
    * Starts as true and is refreshed only by reloadNightMode, so until that call applyPreview and
    * syncFontSettings use night values.
    */
   private boolean nightMode = true;
   private Button fontButton = null;
   Activity activity;
   /**
    * Set and cleared by animatePanel; onKeyBack consumes the back key only while this is true.
    */
   private boolean panelShown = false;
   private TextDemoPanel demoPanel;
   private GridView fontGrid = null;
   private Button backButton = null;
   /**
    * Replaced on every async response. While it is null, fetchFontList, refreshView and
    * setFontList do nothing.
    */
   FontAdapter fontAdapter = null;
   /**
    * Both entries are built once in initFontInfos. Whenever systemFont is non-null, font lists are
    * assembled with systemFont first and sendFont last.
    */
   ProtocolData.FontInfo systemFont;
   ProtocolData.FontInfo sendFont;
   private com.tormelin.common.data.NetRequestHandler requester;
   private View.OnClickListener openPanelListener = new OpenFontPanelListener(this);
   private com.tormelin.common.data.LoadCallback<ProtocolData.GetFontInfoResponse> fontInfoCallback = new FontInfoCallback(
         this);

   /**
    * Throws if called off the main thread or with a null argument. The activity's layout must
    * already contain the style label, because its listener is set without a null check.
    */
   public FontSettingPanel(Activity activity, TextDemoPanel textDemoPanel) throws Exception {
      if (!AppHelper.isMainThread()) {
         throw new RuntimeException("it's not running in main thread!");
      }
      if (activity == null || textDemoPanel == null) {
         throw new NullPointerException("activity or textDemoPanel is null!");
      }
      this.activity = activity;
      this.demoPanel = textDemoPanel;
      this.requester = new com.tormelin.common.data.NetRequestHandler();

      this.initFontInfos();
      this.initViews();
   }
   
   public FontAdapter getAdapter() {
      return this.fontAdapter;
   }

   /**
    * systemFont gets id 0, an empty download URL, the bought flag and price -3. sendFont gets only
    * a name and price -2.
    */
   private void initFontInfos() {
      this.systemFont = (new ProtocolData()).new FontInfo();
      this.systemFont.fontId = 0;
      this.systemFont.fontImg = "first";
      this.systemFont.fontName = this.activity.getResources().getString(
            R.string.font_system_select);
      this.systemFont.hasBuy = true;
      this.systemFont.price = -3;
      this.systemFont.downloadUrl = "";
      this.sendFont = (new ProtocolData()).new FontInfo();
      this.sendFont.price = -2;
      this.sendFont.fontName = this.activity
            .getResources().getString(R.string.font_wifi_send);
   }

   protected void initViews() {
      this.bindStyleLabel();
      this.fontGrid = (GridView) this.activity.findViewById(R.id.scheme_font);
      this.backButton = (Button) this.activity.findViewById(R.id.button_back_font);
      if(backButton!=null){
	      this.backButton.setOnClickListener(new CloseFontPanelListener(this));
      }
   }

   /**
    * Chooses the night or day font style by nightMode, stores it as the active typeface name and
    * flags the settings as changed; exceptions are only logged.
    */
   private void syncFontSettings() {
      try {
         ReadSettings.getInstance().setTypefaceName(this.nightMode ? ReadSettings.getInstance().getNightFontStyle() : ReadSettings.getInstance().getDayFontStyle());
         ReadSettings.getInstance().setChanged(true);
      } catch (Exception e) {
    	  Logger.e(e);
      }
   }

   public void reloadNightMode() {
      this.nightMode = ReadSettings.getInstance().isNightMode();
      this.onThemeChanged();
   }

   final void onThemeChanged() {
   }

   /**
    * Copies current ReadSettings into the demo panel. Text size is 12 plus the stored size floored
    * at 0, so a stored -2 gives 12 and a stored 5 gives 17. A spacing of -1 counts as unset and
    * falls back to 4 vertical and 0 horizontal. Any non-null bold, italic or underline style turns
    * that effect on.
    */
   final void applyPreview() {
	  
      if (this.demoPanel != null) {
         this.demoPanel.setColor(this.nightMode ? ReadSettings.getInstance()
               .getNightTextColor() : ReadSettings.getInstance().getDayTextColor());
         int textSize = ReadSettings.getInstance().getTextSize();
         if (textSize < 0) {
            textSize = 0;
         }

         this.demoPanel.setTextsize(12 + textSize);
         int lineSpacing = ReadSettings.getInstance().getLineSpacing();
         if (lineSpacing != -1) {
            this.demoPanel.setV_spacing(lineSpacing);
         } else {
            this.demoPanel.setV_spacing(4);
         }

         int charSpacing = ReadSettings.getInstance().getCharSpacing();
         if (charSpacing != -1) {
            this.demoPanel.setH_spacing(charSpacing);
         } else {
            this.demoPanel.setH_spacing(0);
         }

         if (ReadSettings.getInstance().getBoldStyle() != null) {
            this.demoPanel.setBold(true);
         } else {
            this.demoPanel.setBold(false);
         }

         if (ReadSettings.getInstance().getItalicStyle() != null) {
            this.demoPanel.setItalic(true);
         } else {
            this.demoPanel.setItalic(false);
         }

         if (ReadSettings.getInstance().getUnderlineStyle() != null) {
            this.demoPanel.setUnderline(true);
         } else {
            this.demoPanel.setUnderline(false);
         }

         this.demoPanel.refresh();
         this.demoPanel.invalidate();
      }

   }

   /** Opens the font panel when the style label is clicked. */
   private void bindStyleLabel() {
      this.activity.findViewById(R.id.label_font_style).setOnClickListener(this.openPanelListener);
   }

   /**
    * Does nothing once activity is null. Showing marks the panel open and fires the font request
    * before the slide-in starts. Hiding first makes the origin layout visible again, since the
    * slide-in end handler hid it, and then starts the slide-out.
    */
   void animatePanel(boolean show) {
      if (this.activity == null) {
         return;
      }
      if (show) {
         this.panelShown = true;
         this.requestFontInfo();
         Animation animation = AnimationUtils.loadAnimation(this.activity,
               R.anim.in_from_right);
         animation.setAnimationListener(new FontPanelAnimationListener(this));
         this.activity.findViewById(R.id.font_setting_new_layout).startAnimation(animation);
      } else {
         this.panelShown = false;

         this.activity.findViewById(R.id.theme_setting_origin_layout)
               .setVisibility(View.VISIBLE);

         Animation animation = AnimationUtils.loadAnimation(this.activity,
               R.anim.out_to_right);
         animation.setAnimationListener(new FontPanelHideAnimationListener(this));
         this.activity.findViewById(R.id.font_setting_new_layout).startAnimation(animation);
      }

   }

   void setButtonClickable(boolean clickable) {
      if (this.fontButton != null) {
         this.fontButton.setClickable(clickable);
      }
   }

   /**
    * Binds the current adapter to the grid. When the theme-label check passes, the grid jumps to
    * the last entry, which is the send entry whenever systemFont is set. Callers must set
    * fontAdapter first, because that step reads its count.
    */
   final void updateFontList() {
      if(this.activity==null) {
         return;
      }
      TextView label = (TextView) this.activity
            .findViewById(R.id.daynight_title_textview_font);
      this.fontGrid.setAdapter(this.fontAdapter);
      if (this.fontAdapter != null) {
         this.fontAdapter.notifyDataSetChanged();
      }

      if (AppHelper.isThemeLabel(ReadSettings.getInstance().getThemeLabel())) {
         this.fontGrid.setSelection(this.fontAdapter.getCount() - 1);
      }
   }

   /**
    * Runs the save on a new thread so the UI thread is not blocked; completion is not reported
    * back to the panel.
    */
   private void downloadFontAsync(String url) {
      (new Thread(new FontSaveTask(this, url))).start();
   }

   /**
    * Recycles each drawable and nulls its slot even when recycling throws, then requests a garbage
    * collection. A null array does nothing.
    */
   private void recycleDrawables(Drawable[] drawables) {
      if (drawables != null) {
         for (int i = 0; i < drawables.length; i++) {
            try {
               BitmapUtils.recycleDrawable(drawables[i]);
               drawables[i] = null;
            } catch (Exception e) {
               drawables[i] = null;
            }
         }

         System.gc();
      }

   }

   /**
    * Returns true, consuming the event, only for the back key while the panel is open. A failure
    * in the close animation is logged, and the key still counts as handled.
    */
   public boolean onKeyBack(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && this.panelShown) {
         try {
            this.animatePanel(false);
         } catch (Throwable e) {
        	 Logger.e(e);
         }

         return true;
      } else {
         return false;
      }
   }

   @SuppressWarnings("unchecked")
   private void requestFontInfo() {
      // The same action code, 20008, builds the URL and tags the request; fontInfoCallback
      // receives the outcome. Nothing is sent while requester is null.
      if (this.requester != null) {
         String url = MetaDetailHelper.getUrl(20008, null);
         this.requester
               .requestAsync(com.tormelin.common.data.NetRequestHandler.RequestType.ACT,
                     20008, url,
                     ProtocolData.GetFontInfoResponse.class, null, null,
                     this.fontInfoCallback, true);
      }

   }

   /**
    * Synchronous form of the font request that updates the existing adapter in place. It blocks
    * the calling thread on the network, and it does nothing before an async response has created
    * the adapter.
    */
   public void fetchFontList() {
      if (this.fontAdapter != null) {
         String url = (new NetWriter()).url(20008);
         ProtocolData.GetFontInfoResponse response = this.requester
               .request(com.tormelin.common.data.NetRequestHandler.RequestType.ACT,
                     20008, url,
                     ProtocolData.GetFontInfoResponse.class);
         if (response != null) {
            response.fonts = this.mergeFontList(response.fonts);
            if (this.systemFont != null) {
               response.fonts.add(0, this.systemFont);
               response.fonts.add(response.fonts.size(), this.sendFont);
            }

            this.fontAdapter.setFonts(response.fonts);
            this.fontAdapter.notifyDataSetChanged();
            this.fontGrid.invalidate();
         }
      }

   }

   public void refreshView() {
      if (this.fontAdapter != null) {
         this.fontAdapter.notifyDataSetChanged();
         this.fontGrid.invalidate();
      }

   }

   public void setFontList(ArrayList<ProtocolData.FontInfo> fontList) {
      if (this.fontAdapter != null) {
         this.fontAdapter.setFonts(fontList);
         this.fontAdapter.notifyDataSetChanged();
         this.fontGrid.invalidate();
      }

   }

   /**
    * Returns the unmatched local fonts followed by every remote font. A local font matches a
    * remote one when their names are equal, or equal after configHolder.convert. A match marks the
    * remote entry bought at price -1 and drops the local copy. For example, local [A, B] and
    * remote [B', C], where B' converts like B, give [A, B' bought, C]. Entries of both input lists
    * are changed in place.
    */
   ArrayList<ProtocolData.FontInfo> mergeFontList(ArrayList<ProtocolData.FontInfo> remoteFontList) {
      ArrayList<ProtocolData.FontInfo> localFontList = this.getLocalFonts();
      ArrayList<ProtocolData.FontInfo> commonFonts = new ArrayList<ProtocolData.FontInfo>();
      ArrayList<ProtocolData.FontInfo> resultList = new ArrayList<ProtocolData.FontInfo>();

      for (int i = 0; i < remoteFontList.size(); ++i) {
         for (int j = 0; j < localFontList.size(); ++j) {
            if (localFontList.get(j).fontName.equals(remoteFontList.get(i).fontName) || ApplicationInit.configHolder.convert(localFontList.get(j).fontName).equals(ApplicationInit.configHolder.convert(remoteFontList.get(i).fontName))) {
               commonFonts.add(localFontList.get(j));
               remoteFontList.get(i).hasBuy = true;
               remoteFontList.get(i).price = -1;
            }
         }
      }

      localFontList.removeAll(commonFonts);
      if (localFontList.size() > 0) {
         for (int i = 0; i < localFontList.size(); ++i) {
            localFontList.get(i).hasBuy = true;
            localFontList.get(i).fontImg = "local";
            localFontList.get(i).price = -1;
         }
      }

      resultList.addAll(localFontList);
      resultList.addAll(remoteFontList);
      return resultList;
   }

   /**
    * Returns the repository's list directly, and mergeFontList removes matched entries from that
    * returned list.
    */
   final ArrayList<ProtocolData.FontInfo> getLocalFonts() {
      return FontRepository.getFonts();
   }
}
