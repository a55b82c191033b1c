/*
 * Runs the reader's listen mode. It builds a playback engine from the mode and engine saved in
 * AppPaths: a MusicPlayer for recorded audio, or one of two text-to-speech players. It wires the
 * listen panel's mode buttons, seek bars, role list and sleep-timer buttons to that engine.
 * Playback starts in tryStartPlayback, where textDraw gathers the current text into a
 * SpeechSegment before playCurrent; for MusicPlayer, messages posted to uiHandler then keep the
 * progress views current. Most view fields are filled lazily after showPanel inflates the panel
 * stub, so showPanel must run before the panel, mode-button or timer methods. The countdown itself
 * lives on the activity; this class sets, starts and shows it.
 */
package com.tormelin.listen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.EventTracker;
import com.tormelin.TextReaderActivity;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.ralmetix.util.PayUtil;
import com.iflytek.speech.SynthesizerListener;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Implements ListenModeListener through stopReading and refreshRoleList, and passes itself to
 * IflytekPlayer.setCallback whenever that player is built.
 */
public class ListenController implements ListenModeListener{
	
    private static final int NOTIFICATION_ID = 200011;

    /**
     * What codes posted to uiHandler. clearHandlerMessages removes each of them by code, so any
     * new code must be added there as well or it can outlive the player.
     */
    private static final int MSG_TIME_TICK = 0;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_PROGRESS_REFRESH = 2;
    private static final int MSG_STATE_CHANGED = 3;
    private static final int MSG_PLAY_PROGRESS = 4;
    private static final int MSG_HIDE_PANEL = 5;
    private static final int MSG_RESET_TIMER = 6;
    private static final int MSG_SYNC_UI = 7;


    TextViewerActivity activity;
    TextDraw textDraw;
    ReaderController readerController;
    
    private LinearLayout sdttLayout;
    HorizontalScrollView roleScrollView;
	private RadioGroup roleGroup;
	SeekBar realProgressBar;
	TextView currentTimeView ;
	private TextView totalTimeView;
    private ImageView prevButton ;
    ImageView playButton ; 
    private ImageView nextButton ;
    
    /**
     * Starts as a dp value; the constructor converts it to pixels with PayUtil.dipToPx, and
     * refreshRoleList gives every role radio button this width.
     */
    int roleItemWidth = 110;
    
    /**
     * While true, hidePanel leaves the panel on screen but still stops the tick messages.
     * showPanel and the back key in onKeyEvent reset it to false.
     */
    boolean settingPanelPinned = false; 
    
    /**
     * Fraction of the book read. showSettingPanel scales it by 1000 for the seek bar and by 100
     * for the percent label.
     */
    private float readProgress = 0;

	private boolean blackScreenOn = false;
	
	/**
	 * True means the panel is hidden; isPanelVisible returns the negation. showSettingPanel clears
	 * it, and hidePanel sets it unless the panel is pinned.
	 */
	private boolean panelHidden = false;
	
	/**
	 * Holds the exit-confirm dialog, not a timer. showExitConfirmDialog builds it once and reuses
	 * it, and tryStartPlayback reads isShowing() so it does not report a voice-state change over
	 * an open dialog.
	 */
	DialogBuilder timerDialog = null;
	
	/**
	 * One-shot flag consumed by resumeIfPending, which clears it before rebuilding the role list
	 * and reopening the panel.
	 */
	boolean resumeFlag = false;

	private boolean keepPlaying = true;
	
	// 0 在线, 1 本地, 2 真人
	int ttsMode = 1;
	
	// 0 听听, 1 讯飞
	int ttsEngine = 1;
	
	public static final int REAL_VOICE_MODE = 2;
	
	/**
	 * Audio length in milliseconds, taken from the seconds passed to the constructor or to
	 * updateSource (e.g. 95 s gives 95000). It is handed to each new MusicPlayer.
	 */
	private int durationMs;
	private String sourceUrl = null;
	/**
	 * Set when a usable audio source was given. updateModeButtons and updateThemeColors use it to
	 * choose which button row to show, and switchToLocalMode clears it.
	 */
	private boolean hasAudioSource = false;
	String filePath = null;

	/**
	 * Null until refreshPlayer runs. It is replaced when its type no longer matches the saved mode
	 * and engine, and set back to null by stopListening and releasePlayer.
	 */
	PlaybackBase player;
	
	boolean roleListReady = false;
	
	/**
	 * Stays null until showPanel inflates the stub. The touch, hide and theme code checks it or
	 * catches the failure.
	 */
	private LinearLayout controlPanel =  null;
	
	private LinearLayout exitLayout = null;
	private LinearLayout timerLayout = null;
	
	/**
	 * Three alternative rows of mode buttons; each branch of updateModeButtons makes exactly one
	 * of them visible.
	 */
	private LinearLayout modeLayout1 = null;
	private LinearLayout modeLayout2 = null;
	private LinearLayout modeLayout3 = null;
	
	/**
	 * topLayout1 is shown for speech modes and topLayout2 for the real-voice mode; updateLayouts
	 * switches them.
	 */
	private LinearLayout topLayout1 = null;
	private LinearLayout topLayout2 = null;
	
	private LinearLayout volumeLayout = null;
	
	private Button onlineButton2 = null;
	private Button localButton2 = null;
	private Button realButton2 = null;
	private Button onlineButton = null;
	private Button localButton = null;
	private Button localButton3 = null;
	private Button realButton3 = null;
	private Button time30Button = null;
	private Button time60Button = null;
	private Button time90Button = null;
	private Button time120Button = null;
	private Button timeNoButton = null;
	private Button timeCustomButton = null;	
	
	private SeekBar ttsProgressBar =  null;
	SeekBar volumeBar =  null;
	
	
	/**
	 * Playback position in whole seconds. The previous and next buttons step it by one, and the
	 * progress bar's release handler sets it from milliseconds divided by 1000.
	 */
	int playPosition  =0;
	
	
	/**
	 * Set when a saved real-voice mode had to fall back to local mode for lack of audio.
	 * stopListening and updateSource write REAL_VOICE_MODE back while it is set; restartWithMode
	 * clears it because the user then picked a mode explicitly.
	 */
	private boolean pendingModeReset = false;

	/**
	 * Both listeners are created together in createListeners, the first time a MusicPlayer is
	 * built, and are reused by later MusicPlayers.
	 */
	private MediaPlayer.OnCompletionListener completionListener = null;

	private MusicPlayer.PlayerCallback realVoiceListener = null;

	/**
	 * Created only when a MusicPlayer is built, through createHandler. clearHandlerMessages sets
	 * it back to null, so while a speech engine plays it stays null.
	 */
	Handler uiHandler = null;
    
	/**
	 * Keeps the audio source only if it passes the validity test. It then loads the saved mode and
	 * engine, and drops a saved real-voice mode to local when no audio is available.
	 */
	public ListenController(TextViewerActivity activity, TextDraw textDraw, ReaderController readerController, String sourceUrl, String filePath,int durationInSecond)
	{
		this.activity  = activity;
		this.textDraw = textDraw;
		this.readerController = readerController;
        
		// && binds tighter than ||, so the source is accepted when url and path are both
		// non-empty, or when the path names an existing file even with an empty url. An empty path
		// fails both parts.
		if(!TextUtils.isEmpty(sourceUrl)&&!TextUtils.isEmpty(filePath)||(!TextUtils.isEmpty(filePath)&&new File(filePath)!= null && new File(filePath).exists()))
		{
			this.sourceUrl = sourceUrl;
			this.filePath = filePath;
			durationMs = durationInSecond * 1000;
			hasAudioSource = true;
		}
		
		// AppPaths.init must come first, because the getMode and getTtsEngine calls below read
		// through it.
		AppPaths.init(activity);
		roleItemWidth = PayUtil.dipToPx(activity, roleItemWidth);
		ttsMode = AppPaths.getMode();
		ttsEngine = AppPaths.getTtsEngine();
		int preMode = ttsMode;
		//混合模式逻辑判断
		if(!hasAudioSource)
		{
			if(preMode == REAL_VOICE_MODE)
			{
				switchToLocalMode();  
			}
		}
		
	}

	
	/**
	 * Saves mode 1 so the next refreshPlayer builds a speech player. pendingModeReset records that
	 * REAL_VOICE_MODE should be written back once audio arrives or listening ends.
	 */
	final void switchToLocalMode()
	{
		//音频未准备好，切换到本地模式
		hasAudioSource = false;
		pendingModeReset = true;
		ttsMode = 1;
		AppPaths.setMode(ttsMode);
	}

	public void setTextDraw(TextDraw textDraw)
	{
		this.textDraw = textDraw;
	}

	
	public boolean isBlackScreenOn()
	{
		return blackScreenOn;
	}
	
	/**
	 * Prepares the panel but leaves it hidden: updateLayouts is called with hided true and
	 * panelHidden is set true, so showSettingPanel has to run to make it visible.
	 */
	public void showPanel()
	{
		readProgress = 0;
		settingPanelPinned = false; 
		panelHidden = true;
		if(controlPanel == null)
		{
			ViewStub inflateView = (ViewStub)activity.findViewById(R.id.stub_listen_setting);
			
			// After its first inflation a ViewStub is gone from the view tree and findViewById
			// returns null, so the stub is inflated only once.
			if(inflateView!=null)
			{
				inflateView.setVisibility(View.VISIBLE);
			}
			controlPanel = (LinearLayout)activity.findViewById(R.id.read_ui_ll);
			// the voice settings: the button pins them, the speed bar sets the engine's speed
			activity.findViewById(R.id.bt_tts_setting).setOnClickListener(new TtsConfigClickListener(this));
			((SeekBar)activity.findViewById(R.id.listen_speed_seekBar)).setOnSeekBarChangeListener(new ProgressSeekListener(this));
			
		}
		
		if (activity == null || controlPanel == null) {
			return;
		}
		
		
		// Binds the top rows and the mode-specific controls, and sets the control panel to GONE.
		updateLayouts(true,true);
		
		updateModeButtons(true);
		
		//设置退出监听
		exitLayout = (LinearLayout)activity.findViewById(R.id.layout_exit_read);
		exitLayout.setOnClickListener(exitClickListener);
		
		timerLayout = (LinearLayout)activity.findViewById(R.id.ll_newTimer);
		timerLayout.setOnClickListener(newTimerClickListener);
		
	    // The timer buttons are bound here only. applyTimerSelection and highlightTimerButton use
	    // these fields, so they depend on showPanel having run.
	    time30Button = (Button)activity.findViewById(R.id.time_30);
	    time30Button.setOnClickListener(timerClickListener);
	    time60Button = (Button)activity.findViewById(R.id.time_60);
	    time60Button.setOnClickListener(timerClickListener);
	    time90Button = (Button)activity.findViewById(R.id.time_90);
	    time90Button.setOnClickListener(timerClickListener);
		time120Button = (Button)activity.findViewById(R.id.time_120);
		time120Button.setOnClickListener(timerClickListener);
		timeNoButton = (Button)activity.findViewById(R.id.time_notime);
		timeNoButton.setOnClickListener(timerClickListener);
		timeCustomButton = (Button)activity.findViewById(R.id.time_custom);
		timeCustomButton.setOnClickListener(timerClickListener);
		
		// refreshAll has to come after the timer buttons are bound, because its highlight step
		// sets their backgrounds.
		refreshAll();
		if(activity != null)
		{
			// Redraws and restarts the countdown only when the activity already has one running or
			// paused.
			if(activity.isCountdownRunning()||activity.isCountdownPaused())
			{
				syncTimerDisplay();
			}
		}

	}

	/**
	 * Picks the button row. With audio, engine 0 gives row 3 with its real-voice button and engine
	 * 1 gives row 2 (online, local, real). Without audio, engine 0 gives row 3 with the real-voice
	 * button hidden and engine 1 gives row 1 (online, local). With changeListener true the buttons
	 * are found again and their listeners rebound.
	 */
	void updateModeButtons(boolean changeListener) 
	{
		boolean shouldHideMode1Layout = ttsEngine == 0;
		if(changeListener)
		{
			modeLayout1 = (LinearLayout)activity.findViewById(R.id.read_mode_1);
			modeLayout2 = (LinearLayout)activity.findViewById(R.id.read_mode_2);
			modeLayout3 = (LinearLayout)activity.findViewById(R.id.read_mode_3);
			
			if(hasAudioSource)
			{
				//在线音频可用
				localButton3 = (Button)activity.findViewById(R.id.bt_read_local_3);
				realButton3 = (Button)activity.findViewById(R.id.bt_read_real_3);
			
				onlineButton2 = (Button)activity.findViewById(R.id.bt_read_online_2);
				localButton2 = (Button)activity.findViewById(R.id.bt_read_local_2);
				realButton2 = (Button)activity.findViewById(R.id.bt_read_real_2);

	
				onlineButton2.setOnClickListener(modeClickListener);
				localButton2.setOnClickListener(modeClickListener);
				realButton2.setOnClickListener(modeClickListener);
				localButton3.setOnClickListener(modeClickListener);
				realButton3.setOnClickListener(modeClickListener);
			}
			else
			{
				//不可用
				localButton3 = (Button)activity.findViewById(R.id.bt_read_local_3);
				realButton3 = (Button)activity.findViewById(R.id.bt_read_real_3);
				
				// In the no-audio engine-0 row the local button is the only choice shown, so it
				// gets no listener.
				localButton3.setOnClickListener(null);
				//模式切换
				
				onlineButton = (Button)activity.findViewById(R.id.bt_read_online);
				onlineButton.setOnClickListener(modeClickListener);
				localButton = (Button)activity.findViewById(R.id.bt_read_local);
				localButton.setOnClickListener(modeClickListener);
				realButton3.setOnClickListener(modeClickListener);
			
			}
			
		}
		if(hasAudioSource)
		{
			
			if(shouldHideMode1Layout)
			{
				//只显示本地TTS
				modeLayout1.setVisibility(View.GONE);
				modeLayout2.setVisibility(View.GONE);
				modeLayout3.setVisibility(View.VISIBLE);
				
				//有在线音频可用
				realButton3.setVisibility(View.VISIBLE);
				
				
				// The local button is drawn selected in every mode except real voice, which
				// belongs to the neighbouring real-voice button.
				localButton3.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode!=REAL_VOICE_MODE?"read_left_select":"read_left_nor", ttsMode!=REAL_VOICE_MODE?R.drawable.dn_day_read_left_select:R.drawable.dn_day_read_left_nor, ReadSettings.getInstance().isDayMode()));
	
				localButton3.setTextColor(ttsMode!=REAL_VOICE_MODE?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
				
			}
			else
			{
				modeLayout1.setVisibility(View.GONE);
				modeLayout2.setVisibility(View.VISIBLE);
				modeLayout3.setVisibility(View.GONE);
				
			}
	
		}
		else
		{
			if(shouldHideMode1Layout)
			{
				//只显示本地TTS
				modeLayout1.setVisibility(View.GONE);
				modeLayout2.setVisibility(View.GONE);
				modeLayout3.setVisibility(View.VISIBLE);
				
				realButton3.setVisibility(View.GONE);
				
				
				localButton3.setBackgroundResource(R.drawable.dn_day_read_center_sel);
				localButton3.setTextColor(activity.getResources().getColor(R.color.white));
			}
			else
			{
				modeLayout1.setVisibility(View.VISIBLE);
				modeLayout2.setVisibility(View.GONE);
				modeLayout3.setVisibility(View.GONE);
			}
	
		}
		
	}

	/**
	 * Each group of views is looked up once, guarded by its first field being null; later calls
	 * only refresh them. Real-voice mode binds the position bar and the transport buttons. Other
	 * modes bind the role list, the engine-0 settings row, and the reading-progress and volume
	 * bars. hided sets the control panel's visibility.
	 */
	private void updateLayouts(boolean changeListener,boolean hided) 
	{
		boolean realMode = this.ttsMode == REAL_VOICE_MODE;
		
		if(changeListener)
		{
			topLayout1 = (LinearLayout)activity.findViewById(R.id.LinearLayouttop1);
			topLayout2 = (LinearLayout)activity.findViewById(R.id.LinearLayouttop2);
		}
		
		//真人模式
		if(realMode)
		{
			if(realProgressBar==  null)
			{
				realProgressBar = (SeekBar)activity.findViewById(R.id.listen_progress_seekBar_1);
				currentTimeView = (TextView)activity.findViewById(R.id.current_time_tv);
				totalTimeView = (TextView)activity.findViewById(R.id.total_time_tv);
				prevButton = (ImageView)activity.findViewById(R.id.img_to_pre);
				playButton = (ImageView)activity.findViewById(R.id.img_stop);
				nextButton = (ImageView)activity.findViewById(R.id.img_to_next);
				realProgressBar.setOnSeekBarChangeListener(progressSeekListener);
				ViewHelper.bindSeekBarTouch(realProgressBar, progressSeekListener);
				prevButton.setOnClickListener(controlClickListener);
				playButton.setOnClickListener(controlClickListener);
				nextButton.setOnClickListener(controlClickListener);					
			}
		}
		else
		{
			//非真人模式
			
			if(roleGroup == null )
			{
				roleGroup = (RadioGroup)activity.findViewById(R.id.tts_role_group);
				roleGroup.setOnCheckedChangeListener(roleCheckedListener);
				//角色列表
				roleScrollView = (HorizontalScrollView)activity.findViewById(R.id.tts_role_hscroll_view);
				
				sdttLayout = (LinearLayout)activity.findViewById(R.id.LinearLayout_sdtt);
				sdttLayout.setOnClickListener(sdttClickListener);
				
				ttsProgressBar = (SeekBar)activity.findViewById(R.id.listen_progress_seekBar);
				ttsProgressBar.setOnSeekBarChangeListener(ttsSeekListener);
				
				volumeBar = (SeekBar)activity.findViewById(R.id.listen_volume_seekBar);
				volumeBar.setOnSeekBarChangeListener(volumeSeekListener);
				ViewHelper.bindSeekBarTouch(ttsProgressBar, ttsSeekListener);
				ViewHelper.bindSeekBarTouch(volumeBar, volumeSeekListener);
				
				volumeLayout = (LinearLayout)activity.findViewById(R.id.ll_volume);

				
			}
			
			// Engine 0 uses its own settings screen in place of the role list and volume bar.
			// Engine 1 shows both and hides the settings row.
			if(ttsEngine == 0)
			{
				sdttLayout.setVisibility(View.VISIBLE);
				roleScrollView.setVisibility(View.GONE);

				volumeLayout.setVisibility(View.GONE);
				
			}
			else
			{
				//讯飞
				sdttLayout.setVisibility(View.GONE);
				roleScrollView.setVisibility(View.VISIBLE);
				volumeLayout.setVisibility(View.VISIBLE);
				
			}
			
			updateReadProgressView();
			
			// The volume bar is reloaded from the saved value each time, so it matches what
			// volumeSeekListener last stored.
			volumeBar.setProgress(AppPaths.getVolume());
		
		}
		
		//重置真人进度显示
		if(realProgressBar!=null && realProgressBar.getVisibility() == View.VISIBLE)
		{
			// Placeholder range and texts while the duration is unknown; updateDuration later
			// replaces the maximum with player.getTotalTime().
			realProgressBar.setMax(6000000);
			realProgressBar.setProgress(0);
			realProgressBar.setSecondaryProgress(0);
			totalTimeView.setText(R.string.tag_scroll_loading);
			currentTimeView.setText(R.string.read_real_voice_default_begin);	
		}
		
		//显隐
		topLayout1.setVisibility(realMode?View.GONE:View.VISIBLE);
		topLayout2.setVisibility(realMode?View.VISIBLE:View.GONE);
		
		controlPanel.setVisibility(hided?View.GONE : View.VISIBLE);
		
	}
	public void setReadProgress(float readProgress)
	{
		this.readProgress = readProgress;
	}
	
	/**
	 * Reloads mode and engine from AppPaths, then either builds the first player or checks the
	 * current one against them. A mismatch of player class with engine or mode stops and replaces
	 * the player. A match only adjusts engine-1 volume and roles. The old player's state value is
	 * copied onto whichever player remains.
	 */
	public void refreshPlayer(boolean showDownloadTips)
	{
		ttsMode = AppPaths.getMode();
		
		ttsEngine = AppPaths.getTtsEngine();
		if(player == null )
		{
			if(ttsMode == REAL_VOICE_MODE)
			{
				
				//真人播放
				player = new MusicPlayer(activity,sourceUrl,filePath,durationMs);
				// The handler must exist before playback starts, because the MusicPlayer path
				// posts progress and tick messages to it.
				createHandler(); 		//创建播放进度句柄
				
				// 构建播放结束回调接口
				if(completionListener ==null)
				{
					createListeners();
				}
				player.setOnCompletionListener(completionListener);
				player.setCallback(realVoiceListener);
				
			}
			else
			{
				
				//清除真人播放消息
				clearHandlerMessages();
				
				if(ttsEngine == 0 )
				{
					player = new SndaTtsPlayer(activity);
				}
				else
				{
					player = new IflytekPlayer(activity);
					((IflytekPlayer)player).setCallback(this);
					// For IflytekPlayer the volume argument follows the mode: 0 in mode 1 and 1 in
					// any other mode.
					if(ttsMode == 1)
					{
						player.setVolume(0);
					}
					else
					{
						player.setVolume(1);
						
					}
					
				}

			}
			

			// Every newly built player, of any kind, gets the shared playerCallback.
			player.setCallback(playerCallback);  //设置播放器回调
		}
		else
		{
			// The state is saved before any rebuild and restored at the end, so a replaced player
			// starts with the old player's state value.
			int savedPlayState  = player.getState();
			// showDownloadTips is passed as hided, so true leaves the panel hidden after the
			// rebuild.
			updateLayouts(false,showDownloadTips);
			//平台或是播放器有一个不符合即改变

			boolean needChangeType = false;
			// Each clause is one mismatch. Example: the player is an IflytekPlayer and the user
			// switched to REAL_VOICE_MODE; the last clause is true and a MusicPlayer is built.
			if(
					player instanceof SndaTtsPlayer && ttsEngine == 1
					||
					player instanceof IflytekPlayer && ttsEngine == 0
					||
					player instanceof MusicPlayer && ttsMode!= REAL_VOICE_MODE
					||	
					!(player instanceof MusicPlayer) &&  ttsMode == REAL_VOICE_MODE
			 )
			{
				needChangeType = true;
			}
			
			if(needChangeType)
			{
				// 停止播放器
				player.stop();
	
				// The old player is detached from the listener and its segment before the field is
				// overwritten.
				player.setListener((SynthesizerListener)null);
				player.setSettings((SpeechSegment)null);
	
				// 重新创建
				try {
	
					if(ttsMode == REAL_VOICE_MODE)
					{
						//真人播放
						player = new MusicPlayer(activity,sourceUrl,filePath,durationMs);
						createHandler(); 		//创建播放进度句柄
						
						// 构建播放结束回调接口
						if(completionListener ==null)
						{
							createListeners();
						}
						player.setOnCompletionListener(completionListener);
						
						player.setCallback(realVoiceListener);

						
					}
					else if(ttsEngine==0 )
					{
						//清除真人播放消息
						clearHandlerMessages();
						player = new SndaTtsPlayer(activity);
						sdttLayout.setVisibility(View.VISIBLE);
						roleScrollView.setVisibility(View.GONE);
						volumeLayout.setVisibility(View.GONE);
	
					}
					else{
						player = new IflytekPlayer(activity);
						clearHandlerMessages();
						((IflytekPlayer)player).setCallback(this);
						if(ttsMode == 1)
						{
							player.setVolume(0);
						}
						else
						{
							player.setVolume(1);
							
						}
						
						((IflytekPlayer)player).createSynthesizer();
						player.setAutoPlay(false);
						sdttLayout.setVisibility(View.GONE);
						roleScrollView.setVisibility(View.VISIBLE);
						volumeLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
	
					e.printStackTrace();
				}
	
				player.setCallback(playerCallback);  //设置播放器回调
			}
			else
			{
				
				// When the class already matches, switching between online and local speech keeps
				// the same IflytekPlayer; only the volume argument changes and the role list is
				// rebuilt.
				if(ttsEngine == 1)
				{
					//各个模式设置音量
					if(ttsMode == 1)
					{
						player.setVolume(0);

					}
					else if(ttsMode == 0)
					{
						player.setVolume(1);
						
					}
					
					refreshRoleList();
				}

			}
			
			player.setState(savedPlayState);
			
		}
		

	}

	public boolean isPanelVisible()
	{
		return !panelHidden;
	}

	/**
	 * Rebinds and repaints the panel, fills it from the current player, and only then makes it
	 * visible and clears panelHidden. Any exception is printed and skips the rest, leaving the
	 * panel as it was.
	 */
	public void showSettingPanel()
	{
		try
		{
			updateLayouts(true,false);
			updateModeButtons(true);
			refreshAll();
			if(player != null && player instanceof MusicPlayer)
			{
				updateDuration();
				updateProgress();
				updateBufferProgress();
				// While audio is still downloading, a progress refresh is queued after 2 s so the
				// buffer bar keeps moving.
				if(player.isDownloading())
				{
					uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 2000);
				}
				if(player != null && playButton != null)
				{
					if(player.getState() == PlaybackBase.STATE_PLAYING)
					{
						playButton.setImageResource(R.drawable.dn_day_real_voice_play);
					}
					else
					{
						playButton.setImageResource(R.drawable.dn_day_real_voice_pause);
					}
				}
			}
			else if(ttsProgressBar != null && ttsMode != REAL_VOICE_MODE)
			{
				// Example: readProgress 0.4567 gives bar progress 457 and label "45%".
				// updateReadProgressView shows the same value with one decimal, "45.7%".
				ttsProgressBar.setProgress(Math.round(readProgress * 1000));
				int percent = (int)(readProgress * 100);
				((TextView)activity.findViewById(R.id.TextViewPercent)).setText(String.valueOf(percent) + "%");
			}
			// The countdown is shown only when more than zero seconds remain.
			if(activity.getRemainingSeconds() > 0)
			{
				showRemainingTime(activity.getRemainingSeconds());
			}
			controlPanel.setVisibility(View.VISIBLE);
			panelHidden = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Swallows every touch while the activity shows its waiting state. On a finger lift over the
	 * visible panel it tells textDraw whether the lift was inside the panel. Otherwise it returns
	 * false, so the caller keeps handling the event.
	 */
	public boolean handleTouch(MotionEvent ev) {
		if (activity != null && activity.isWaiting()) {
			return true;
		}
		
		boolean handled = false;
		// 判断是否点击了设置界面
		if(ev.getAction() == MotionEvent.ACTION_UP && controlPanel!= null && controlPanel.getVisibility() == View.VISIBLE)
		{
			int[]  buttomLocation = new int[2];
			controlPanel.getLocationOnScreen(buttomLocation);
			// Compares screen coordinates on both axes. Example: a panel at (0,1500) sized
			// 1080x420 contains a lift at raw (500,1600), so the setting is not hidden.
			if(ev.getRawX()>=buttomLocation[0] && ev.getRawX()<=buttomLocation[0]+controlPanel.getWidth() && ev.getRawY()>=buttomLocation[1] &&ev.getRawY()<=buttomLocation[1]+controlPanel.getHeight())
			{//在内部
				textDraw.setListenSettingHide(false);
			}
			else
			{
				textDraw.setListenSettingHide(true);
			}
			
		}
		
		return handled;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * Returns true only on the first call after resumeFlag was set.
	 */
	public boolean resumeIfPending()
	{
		if(resumeFlag)
		{
			resumeFlag =false;
			
			//初始化角色
			refreshRoleList();
			showSettingPanel();
			return true;
			
		}
		
		return false;
	}

	/**
	 * The checks run in order. A pinned panel handles back first. Any key while the panel shows
	 * only hides it. Back with a player that is not loading hides a visible panel or asks to exit.
	 * With no player, getPlayerState reads as loading, so back is not consumed.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(settingPanelPinned && keyCode == KeyEvent.KEYCODE_BACK)
		{
			// back leaves the voice settings: the panel is no longer held open, and folding it goes on reading
			settingPanelPinned = false;
			activity.findViewById(R.id.LinearLayouttop).setVisibility(View.VISIBLE);
			hidePanel(false);
			return true;
		}
		if(!panelHidden )
		{
			//监听面板没有隐藏,需要拦截返回事件
			hidePanel(false);
			handled = true;
		}
		else if(getPlayerState() != PlaybackBase.STATE_LOADING && keyCode == KeyEvent.KEYCODE_BACK){
			
			if(controlPanel!=null && controlPanel.getVisibility() == View.VISIBLE)
			{
				//监听面板显示，直接收缩回去
				hidePanel(false);
				
			}
			else
			{
			
				showExitConfirmDialog();
				
			}
			
			//自定义退出逻辑
			handled = true;
		}
		
		return handled;
	}

	/**
	 * Transport buttons for the MusicPlayer. Previous and next move one second and seek, clamped
	 * to 0 and to total time divided by 1000. Example: total 95000 ms at 94 s, next gives 95;
	 * 95000 >= 95000, so it stays 95.
	 */
	private View.OnClickListener controlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.img_to_pre:
						playPosition--;
						if(playPosition<0)
						{
							playPosition = 0;
						}
						
						((MusicPlayer)player).seekTo(playPosition);
						break;
						
				case R.id.img_stop:
					//播放和暂停
					if(player.getState() == PlaybackBase.STATE_PLAYING)   
					{
						pausePlayer();
						playButton.setImageResource(R.drawable.dn_day_real_voice_pause);
					}
					else
					{
						// When not playing, this goes through updateTimerDisplay, whose state
						// switch starts a stopped player or resumes a paused one.
						updateTimerDisplay(false);
					}
					break;
				case R.id.img_to_next:
					playPosition++;
					if(playPosition*1000 >= player.getTotalTime())
					{
						playPosition = player.getTotalTime()/1000;
					}
					((MusicPlayer)player).seekTo(playPosition);
						break;
			}

		}
	};

	/**
	 * Acts only when the finger is released, so dragging does not trigger repeated seeks.
	 */
	private SeekBar.OnSeekBarChangeListener progressSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar s) {
			int p = s.getProgress();
			if(player instanceof MusicPlayer)
			{
				//进度为毫秒，跳转以秒为单位
				p = p/1000;
				playPosition = p;
				((MusicPlayer)player).seekTo(p);
			}
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
		}
	};
	private SpeechPlayer.SpeechCallback playerCallback = new PlayerEventListener(this);
	private View.OnClickListener sdttClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(player instanceof SndaTtsPlayer)
			{
				((SndaTtsPlayer)player).openSettings();
			}
			
		}
	};
	
	/**
	 * Role tags have the form index:value. Only the text after the first colon is saved, so
	 * "2:voiceA" stores "voiceA". A tag with no colon gives indexOf -1 and is saved whole.
	 */
	private RadioGroup.OnCheckedChangeListener roleCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

	    	RadioButton sel=(RadioButton)group.findViewById(checkedId);	
	    	
			//设置讯飞的声音角色，标签格式为 序号:角色
			if(sel != null && sel.getTag() != null)
			{
				String tag = sel.getTag().toString();
				AppPaths.saveVoiceName(tag.substring(tag.indexOf(':') + 1));
			
			}
		}
	};
	
	/**
	 * The bar spans 0 to 1000, so a release at 375 jumps to 0.375 of the book.
	 */
	private SeekBar.OnSeekBarChangeListener ttsSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar s) {
			if(textDraw != null)
			{
				activity.jumpToPercent(s.getProgress() / 1000.0F);
			}
		
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
			
		}
	};
	
	private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar s) {
			int p = s.getProgress();
			// the engine reads the saved volume as it speaks its next piece (IflytekPlayer.speakText)
			AppPaths.setVolume(p);
		
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{

		}
	};
	

	/**
	 * Every mode button restarts playback only when it names a mode other than the current one;
	 * pressing the active mode does nothing.
	 */
	private View.OnClickListener modeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.bt_read_online:
			case R.id.bt_read_online_2:

				if(ttsMode != 0)
				{
					restartWithMode(0);
		        }

				break;
			case R.id.bt_read_local:
			case R.id.bt_read_local_2:
			case R.id.bt_read_local_3:
				
				if(ttsMode != 1)
				{
					restartWithMode(1);
		        }
				
				break;
				
			case R.id.bt_read_real_3:
			case R.id.bt_read_real_2:
					//真人播放
				    if(ttsMode != REAL_VOICE_MODE)
					{
				    	restartWithMode(REAL_VOICE_MODE);
					}

					break;
	
			}
			

		}
	};
	
	/**
	 * Values are in seconds. 0 clears the timer, and -1*60 is the marker that opens the
	 * custom-minutes dialog in applyTimerSelection.
	 */
	private View.OnClickListener timerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) 
			{
			case R.id.time_30:
				applyTimerSelection(30*60);
				break;
			case R.id.time_60:
				applyTimerSelection(60*60);
				break;
			case R.id.time_90:
				applyTimerSelection(90*60);
				break;
			case R.id.time_120:
				applyTimerSelection(15*60);
				break;
			case R.id.time_notime:
				applyTimerSelection(0);
				break;
			case R.id.time_custom:
				applyTimerSelection(-1*60);
				break;

			}
			
		}
		
	};
	
	/**
	 * Shows or hides the time list according to activity.isTimerPanelOpen(), not according to the
	 * list's current visibility.
	 */
	private View.OnClickListener newTimerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(activity.isTimerPanelOpen())
			{
				activity.findViewById(R.id.ll_time_list).setVisibility(View.GONE);				
			}
			else
			{
				activity.findViewById(R.id.ll_time_list).setVisibility(View.VISIBLE);
			}
			
		}
	};
	
	private View.OnClickListener exitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			showExitConfirmDialog();
		}
	};

	/**
	 * A second PlayerHandler, separate from uiHandler; clearHandlerMessages never touches it.
	 */
	public Handler messageHandler = new PlayerHandler(this);

	/**
	 * Attached to the player by tryStartPlayback when it first creates the player's SpeechSegment.
	 */
	SynthesizerListener synthListener = new TtsSynthesizerListener(this);
	

	/**
	 * Only asks readerController to refresh; tryStartPlayback calls it right after playCurrent,
	 * and updateTimerDisplay calls it after resume.
	 */
	@Override
	public void stopReading() {

		if(readerController!=null)
		{
			readerController.onRefreshRequested();
		}

	}
	
	/**
	 * Rebuilds the role radio buttons from the IflytekPlayer. The saved default voice goes first
	 * with index 0, and the rest follow in order. Example: roles A, B, C with default B give tags
	 * "1:A", "0:B", "2:C", shown as B, A, C. If either array is missing it returns early, leaving
	 * the group empty and roleListReady false. With any other player the group stays empty but is
	 * marked ready.
	 */
	@Override
	public void refreshRoleList() 
	{
		roleListReady = false;
		if(roleGroup!=null)
		{
			roleGroup.removeAllViews();
			if(player instanceof IflytekPlayer)
			{
				IflytekPlayer ttsService =  (IflytekPlayer)player;
				
				ttsService.loadRoles();
		   	    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		   	    if(ttsService.getRoleNames()==null || ttsService.getRoleValues() == null)
		   	    {
		   	    	return ;
		   	    }
		   	    
		   	    //设置默认的角色
		   		int checkRoleIndex = 0;
		   		String key = "0:";
		   		
		   		// Starting at the array length means that before the default is found every index
		   		// is below it and gets i+1, which leaves slot 0 for the default.
		   		checkRoleIndex =  ttsService.getRoleNames().length;
		   		
		   		String defaultRole = ttsService.getVoiceParam();

		   		for(int i = 0;i < ttsService.getRoleNames().length; i++)
		   	    {
		   	    	RadioButton rb = (RadioButton)LayoutInflater.from(activity).inflate(R.layout.tts_role_item, null);
		   	    	CharSequence name = ttsService.getRoleNames() [i];
		   	    	CharSequence value = ttsService.getRoleValues() [i];
		   	    	if(name==null || value == null)
		   	    	{
		   	    		continue;
		   	    	}
		   	    	rb.setText(name);
		   	    	rb.setWidth(roleItemWidth);
               
		   	    	// Matching ignores case. The default is inserted at position 0 and checked,
		   	    	// which also fires roleCheckedListener and saves its value.
		   	    	if(defaultRole.equalsIgnoreCase(value.toString()))
		   	    	{
		   	    		rb.setTag(key+value);
		   	    		checkRoleIndex = i;
		   	    		roleGroup.addView(rb,0,p);
		   	    		roleGroup.check(rb.getId());
		   	    		
		   	    	}
		   	    	else{
		   	    	
			   	    	if(i>checkRoleIndex)
			   	    	{
			   	    		rb.setTag(i+":"+value);   	    	
			   	    	}
			   	    	else{
			   	    		rb.setTag((i+1)+":"+value);
			   	    	}
			   	    	
			   	    	roleGroup.addView(rb,p);
			   	    	
		   	    	}
		   	    	
		   	    }   
		   		
		   		// Scrolls back to the start so that the default role, now first, is in view.
		   		roleScrollView.scrollTo(0, 0);

			}

	    			roleListReady = true;
	    			
	    			roleGroup.invalidate();
	    			updateThemeColors();
		}

	
	}

	/**
	 * Re-reads the mode from AppPaths into ttsMode, paints the panel background for day or night,
	 * and colours the buttons of the row updateModeButtons chose. Any exception, such as a button
	 * of that row not yet bound, is printed and ends the repaint.
	 */
	private void updateThemeColors()
	{
		try
		{
			int leftNormalId = R.drawable.dn_day_read_left_nor;
			ttsMode = AppPaths.getMode();
			boolean onlyLocalLayout = ttsEngine == 0;
			boolean isDay = ReadSettings.getInstance().isDayMode();
			if(isDay)
			{
				controlPanel.setBackgroundResource(R.drawable.dn_day_text_buttom_bg);
			}
			else
			{
				controlPanel.setBackgroundResource(R.drawable.dn_night_text_buttom_bg);
			}
			if(hasAudioSource)
			{
				if(onlyLocalLayout)
				{
					localButton3.setTextColor(ttsMode!=REAL_VOICE_MODE?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
					realButton3.setTextColor(ttsMode==REAL_VOICE_MODE?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
					localButton3.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode!=REAL_VOICE_MODE?"read_left_select":"read_left_nor", ttsMode!=REAL_VOICE_MODE?R.drawable.dn_day_read_left_select:leftNormalId, isDay));
					realButton3.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode==REAL_VOICE_MODE?"read_right_select":"read_right_nor", ttsMode==REAL_VOICE_MODE?R.drawable.dn_day_read_right_select:R.drawable.dn_day_read_right_nor, isDay));
				}
				else
				{
					localButton2.setTextColor(ttsMode==1?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
					onlineButton2.setTextColor(ttsMode==0?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
					realButton2.setTextColor(ttsMode==REAL_VOICE_MODE?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
					onlineButton2.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode==0?"read_left_select":"read_left_nor", ttsMode==0?R.drawable.dn_day_read_left_select:leftNormalId, isDay));
					localButton2.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode==1?"read_center_select":"read_center_nor", ttsMode==1?R.drawable.dn_day_read_center_sel:R.drawable.dn_day_read_center_nor, isDay));
					realButton2.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode==REAL_VOICE_MODE?"read_right_select":"read_right_nor", ttsMode==REAL_VOICE_MODE?R.drawable.dn_day_read_right_select:R.drawable.dn_day_read_right_nor, isDay));
				}
			}
			else if(onlyLocalLayout)
			{
				localButton3.setTextColor(ttsMode!=REAL_VOICE_MODE?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
				localButton3.setBackgroundResource(R.drawable.dn_day_read_center_sel);
			}
			else
			{
				localButton.setTextColor(ttsMode==1?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
				onlineButton.setTextColor(ttsMode==0?activity.getResources().getColor(R.color.white):activity.getResources().getColor(R.color.common_gray));
				onlineButton.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode==0?"read_left_select":"read_left_nor", ttsMode==0?R.drawable.dn_day_read_left_select:leftNormalId, isDay));
				localButton.setBackgroundResource(ThemeResources.getResourceId("drawable",ttsMode==1?"read_right_select":"read_right_nor", ttsMode==1?R.drawable.dn_day_read_right_select:R.drawable.dn_day_read_right_nor, isDay));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void refreshAll()
	{
		updateThemeColors();
		refreshTimerHighlight(false);
	}
	
	/**
	 * Any nonzero timer minutes give the selecting icon in both themes; otherwise the icon matches
	 * the day or night theme.
	 */
	final void updateStopWatchIcon()
	{
		try
		{
			if(ReadSettings.getInstance().isDayMode())
			{
				if(activity!=null)
				{
					if(activity.getTimerMinutes()!=0)
					{
						activity.findViewById(R.id.img_stop_watch).setBackgroundResource(R.drawable.dn_day_bt_watch_selecting);

					}
					else
					{
						activity.findViewById(R.id.img_stop_watch).setBackgroundResource(R.drawable.dn_day_btn_stop_watch);

					}
				}
				else
				{
					activity.findViewById(R.id.img_stop_watch).setBackgroundResource(R.drawable.dn_day_btn_stop_watch);

				}
				
			}
			else
			{
				if(activity!=null)
				{
					if(activity.getTimerMinutes()!=0)
					{
						activity.findViewById(R.id.img_stop_watch).setBackgroundResource(R.drawable.dn_day_bt_watch_selecting);

					}
					else
					{
						activity.findViewById(R.id.img_stop_watch).setBackgroundResource(R.drawable.dn_night_btn_stop_watch);

					}
					
				}
				else
				{
					activity.findViewById(R.id.img_stop_watch).setBackgroundResource(R.drawable.dn_night_btn_stop_watch);

				}
				
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	//新计时按钮界面
	final void refreshTimerHighlight(boolean timeRefresh)
	{
		if(activity != null)
		{
			if(ReadSettings.getInstance().isDayMode())
			{
				if(!activity.isTimerPanelOpen() && activity.getTimerMinutes() == 0)
				{
					highlightTimerButton(0,true);
				}
				else if(activity.getTimerMinutes() == 30)
				{
					highlightTimerButton(30,true);
				}
				else if(activity.getTimerMinutes() == 60)
				{
					highlightTimerButton(60,true);
				}
				else if(activity.getTimerMinutes() == 90)
				{
					highlightTimerButton(90,true);
				}
				else if(activity.getTimerMinutes() == 15)
				{
					highlightTimerButton(15,true);
				}
				else
				{
					highlightTimerButton(-1,true);
				}
			}
			else
			{
				if(activity.isTimerPanelOpen())
				{
					if(activity.getTimerMinutes() == 30)
					{
						highlightTimerButton(30,false);
					}
					else if(activity.getTimerMinutes() == 60)
					{
						highlightTimerButton(60,false);
					}
					else if(activity.getTimerMinutes() == 90)
					{
						highlightTimerButton(90,false);
					}
					else if(activity.getTimerMinutes() == 15)
					{
						highlightTimerButton(15,false);
					}
					else
					{
						highlightTimerButton(-1,false);
					}
				}
				else
				{
					if(!timeRefresh)
					{
						highlightTimerButton(0,false);
					}
				}
			}
		}
        updateStopWatchIcon();
	}
	
	/**
	 * The order matters. The old player is halted and its highlight cleared, the mode is saved,
	 * and only then refreshPlayer runs, because refreshPlayer reads the mode from AppPaths.
	 * Passing false leaves the panel visible. Playback resumes through the delayed restart 800 ms
	 * later.
	 */
	void restartWithMode(int mode) {
		pendingModeReset = false;
		if(!activity.isWaiting())
		{
			activity.showWaiting(true, 0);
		}
		if (player != null) {
			player.halt();
			if (textDraw!=null) {
				textDraw.resetHighlight();
				textDraw.invalidate();
			}
		}
		AppPaths.setVolume(AppPaths.getVolume());
		AppPaths.setMode(mode);
		refreshPlayer(false);
		refreshAll();
		postDelayedRestart();
	}

	/**
	 * Full teardown. It resets the timer and clears the activity's listen state, drops handler
	 * messages, writes a pending real-voice mode back, stops and releases the player, and takes
	 * textDraw out of play-book mode. readerController is told to go idle and refresh.
	 */
	public void stopListening() {

		resetTimer();
		activity.setListenState(0);
		clearHandlerMessages();
		//退出真人听书后恢复模式
		if(pendingModeReset)
		{
			AppPaths.setMode(REAL_VOICE_MODE);
		}
		
			if(player != null)
			{
				if(player.getState() != PlaybackBase.STATE_STOPPED)
				{
					stopAndCleanup(true,true);   
	
				}
				// true hides only the views; with false, hidePanel would call updateTimerDisplay
				// and could restart the player being torn down.
				hidePanel(true);
				player.stop();
				// 清空设置
				player.setListener((SynthesizerListener)null);
				player.setSettings((SpeechSegment)null);
				player = null;

				if(textDraw != null)
				{
					textDraw.setPlayBookMode(false);
					textDraw.setListenSettingHide(false);
				}
				
					readerController.onIdle();
					readerController.onRefreshRequested();
					readerController.onActionRequested();

			}
	}

	/**
	 * With onlyUI false it first calls updateTimerDisplay, which starts or resumes playback by
	 * state, so folding the panel this way goes on reading. A pinned panel stays on screen, but
	 * the tick and progress messages are removed in every case.
	 */
	public void hidePanel(boolean onlyUI) 
	{
		if(!onlyUI){
			updateTimerDisplay(false);
		}
		
		if(!settingPanelPinned)
		{
			panelHidden = true;
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
			try
			{
				if(controlPanel !=null){  controlPanel.setVisibility(View.GONE); }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		
			if(textDraw!=null)
			{
				textDraw.setListenSettingShow(false);
			}
		}
		
		
		if(uiHandler != null)
		{
			uiHandler.removeMessages(MSG_TIME_TICK);
			
			uiHandler.removeMessages(MSG_UPDATE_PROGRESS);

		}
	}
	final boolean isPlayerActive(PlaybackBase tts){
		return tts != null && tts.isPlayable();
	}
	

	/**
	 * Confirm hands the player to installIfNeeded, which calls prepareNext only when the player is
	 * not playable.
	 */
	void showInstallDialog(final PlaybackBase ttsService) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.read_install_guid);
		builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				installIfNeeded(ttsService);
			}
			
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
			
		});
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

	/**
	 * While the waiting state shows, it cancels the pending start instead of pausing. For a
	 * MusicPlayer it also posts MSG_HIDE_PANEL when a handler exists.
	 */
	public void togglePlayback() {
		if (activity.isWaiting()) {
			stopAndCleanup(false,true);
		}
		else if (player !=null && player.getState() != PlaybackBase.STATE_STOPPED) {
			player.pause();
		}
		
		
		if(player instanceof MusicPlayer)
		{
			if(uiHandler != null)
			{
				uiHandler.sendEmptyMessage(MSG_HIDE_PANEL);
			}
		}
	}
	
	/**
	 * Returns whether a black screen was removed. It restores fullscreen handling, hides the cover
	 * and restores brightness through BrightnessRegulator.
	 */
	public boolean restoreScreen()
	{
		if (blackScreenOn) {
			blackScreenOn = false;
			
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
			activity.findViewById(R.id.layout_black).setVisibility(View.GONE);
			
			BrightnessRegulator.restoreBrightness(activity);
			return true;
		}
		return false;


	}
	


	/**
	 * Keeps the screen on with minimal brightness and covers the page with layout_black;
	 * restoreScreen reverses the cover and the brightness.
	 */
	public void showBlackScreen() {
        	blackScreenOn = true;
        	
        	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        	WindowManager.LayoutParams params = activity.getWindow().getAttributes(); 
        	params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; 
        	params.screenBrightness = 0.04f;//设置亮度 
        	activity.getWindow().setAttributes(params); 
        	activity.findViewById(R.id.layout_black).setVisibility(View.VISIBLE); 
        	
	}

	public int getPlayerState() {
		// With no player the state reads as STATE_LOADING. onKeyEvent then skips its back handling, and
		// updateTimerDisplay treats it as a stop.
		return player != null? player.getState(): PlaybackBase.STATE_LOADING;
	}
	public void setPlayerRate(int rate) {
		
		if(player != null)
		{
			player.state = rate;
		}

		
	}

	/**
	 * Progress messages are kept while audio is still downloading, so the buffer bar goes on
	 * updating during a pause; clock ticks always stop.
	 */
	public void pausePlayer() {
		if (uiHandler!=null) {
			if(!(player.isDownloading()))
			{
				uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
			}
			
			uiHandler.removeMessages(MSG_TIME_TICK);
	
		}

		if (player !=null) {
			player.pause();
		}
	}

	/**
	 * Re-queues the clock tick, plus a progress refresh while downloading, one second later, then
	 * resumes the player.
	 */
	public void resumePlayer() {
		if (uiHandler!=null) {
			if(player.isDownloading())
			{
				uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
			}
			
			uiHandler.sendEmptyMessageDelayed(MSG_TIME_TICK, 1000);
	
		}

		if (player !=null) {
			player.resume();
		}
	}
	
	/**
	 * Unlike stopListening it leaves the panel, timer and textDraw alone. It only drops the
	 * player, the handler and the completion listener, so the next refreshPlayer builds everything
	 * anew.
	 */
	public void releasePlayer() {
		if (player!=null) {
		    // Stop the TTS streaming
			player.stop();

			// Clear settings
			player.setListener((SynthesizerListener)null);
			player.setSettings((SpeechSegment)null);
			
			player = null;
		}
		clearHandlerMessages();
		if (completionListener!=null) {
			completionListener = null;
		}
	}

	/**
	 * Halts the player and clears its text highlight. bookInvisible also ends play-book mode on
	 * textDraw, and musicStopped cancels the eyestrain timer.
	 */
	public void stopAndCleanup(boolean bookInvisible, boolean musicStopped) {
		activity.hideWaiting();
		if(textDraw!=null) textDraw.setWaiting( false );

		if (player != null) {
			notifyActivityState(false);
			player.halt();
			textDraw.resetHighlight();
			if (bookInvisible) {
				textDraw.setPlayBookMode(false);
			}
			try {
				textDraw.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			readerController.onRefreshRequested();
		}
		if (musicStopped) {
			EyestrainManager.cancelTimer();
			EyestrainManager.setPaused(false);
		}

	}

	public void pauseTimer() {
		if (player!=null) {
			player.reset();
		}
	}

	

	/**
	 * A player that is not playable gets the install dialog and false; otherwise the play mode is
	 * reported and tryStartPlayback decides the result.
	 */
	public boolean startPlayback(boolean checkMusicActive,boolean keepContent) {
        boolean handled = false;
		if (!isPlayerActive(player)) {
			showInstallDialog(player);
			handled = false;
		}
		else {
			reportPlayMode();
			handled = tryStartPlayback(checkMusicActive, keepContent);
		}
		return handled;
	
	}

	//播放引擎统计分组数据
	private void reportPlayMode() {
		if (player instanceof IflytekPlayer) {
			if(((IflytekPlayer)player).getDuration() == 1)
			{
				//在线
				EventTracker.trackEventWithLabel(activity, "20026", "讯飞在线朗读");
			}
			else
			{
				//离线
				EventTracker.trackEventWithLabel(activity, "20027", "讯飞离线朗读");

			}
			
		}
		else if(player instanceof MusicPlayer)
		{
			EventTracker.trackEventWithLabel(activity, "20029", "真人听书");
		}
		else 
		{
			EventTracker.trackEventWithLabel(activity, "20028", "听听朗读");
		}
	}

	public void setTextDraw2(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	/**
	 * Uses the same validity test as the constructor. A valid source is pushed into the current
	 * player, refresh messages are queued, and a pending real-voice mode is restored with a
	 * rebuild. An invalid source drops a real-voice mode to local and rebuilds. The rebuild passes
	 * true, leaving the panel hidden.
	 */
	public void updateSource(String sourceUrl, String filePath,
			int durationInSecond) {
	
		if(!TextUtils.isEmpty(sourceUrl)&&!TextUtils.isEmpty(filePath)||(!TextUtils.isEmpty(filePath)&&new File(filePath)!= null && new File(filePath).exists()))
		{
			this.sourceUrl = sourceUrl;
			this.filePath = filePath;
			this.durationMs = durationInSecond *1000;
			hasAudioSource = true;
			
			//更新播放器数据
			if(player != null)
			{
				player.setPath(filePath);
				player.setTitle(sourceUrl);
				player.setTotalTime(durationMs);
			}
			
			if(uiHandler != null)
			{
				uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
				uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS_REFRESH,1000);
				uiHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 1000);
			}
			
			
			//设置数据时自动切换到真人模式
			if(pendingModeReset)
			{
				AppPaths.setMode(REAL_VOICE_MODE);
				refreshPlayer(true);
			}
			
		}
		else
		{
			hasAudioSource = false;
			
			if(ttsMode == REAL_VOICE_MODE)
			{
				switchToLocalMode();
				refreshPlayer(true);
			}
			
		}
		
	}
	
	
	
	//播放TTS
	public boolean tryStartPlayback(boolean checkMusicActive, boolean keepContent) 
	{
        boolean handled = false;
		if(player == null)
		{
			return false;
		}
		
		if (checkMusicActive){
			final AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
			// Other audio is checked only if this player is not already playing, paused or
			// prepared. It is tested again after 200 ms, and only still-active audio aborts the
			// start.
			if ( audioManager.isMusicActive() && ( player.getState() != PlaybackBase.STATE_PLAYING 
					&& player.getState() != PlaybackBase.STATE_PAUSED 
					&& player.getState() != PlaybackBase.STATE_PREPARED ))
			{
                try {
                	Thread.sleep(200);
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
                if ( audioManager.isMusicActive() ) {
                    readerController.onFontDialogRequested();
                    return handled;
                }
            }
		}

		if (textDraw!=null && textDraw.isContentEmpty()) {
			if (timerDialog!=null) {
				readerController.onVoiceStateChanged(!timerDialog.isShowing());
			}
			else {
				readerController.onVoiceStateChanged(true);
			}
			handled = true;
		}
		else {
			SpeechSegment tts_s = player.getSettings();
			// The segment and listener are attached once per player; later calls reuse them and
			// collect new text into the same segment.
			if (null == tts_s) {
				tts_s = new SpeechSegment();
				tts_s.clear();
			    if (textDraw!=null) {
					textDraw.setPlayBookMode(true);
				}
			
				player.setSettings(tts_s);
				player.setListener(synthListener);
			}
			
			if (textDraw!=null) {
				// If no text can be collected, the text of a chapter before the last (of an online book,
				// an epub or a CHM book) is used up: the reader goes on to the next chapter, which is read
				// aloud on. Else on the last page play-book mode ends, and on other pages only the
				// eyestrain timing restarts; false is returned.
				if (!keepContent && !textDraw.collectText(tts_s)) {
					if ((activity.chapterList != null && !activity.isLastChapter()) || activity.hasNextBookChapter()) {
						readerController.onVoiceStateChanged(timerDialog == null || !timerDialog.isShowing());
						return true;
					}
					if (textDraw.isAtLastPage()) {
						textDraw.setPlayBookMode(false);
						return handled;
					}
					else{
						EyestrainManager.startTimer();
						EyestrainManager.setPaused(true);
						return handled;
					}
				}
				
				notifyActivityState(true);
				textDraw.setPlayBookMode(true);
				
				
				//真人听书组件处理
				if(player instanceof MusicPlayer)
				{
					// The progress message needs uiHandler, which exists whenever the player is a
					// MusicPlayer, because building one calls createHandler.
					uiHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 1000);
				}
				
				player.playCurrent();
                stopReading();
			}
			EyestrainManager.startTimer();
			EyestrainManager.setPaused(true);
			handled = true;

		}
		
        return handled;
	}

	/**
	 * Maps textDraw's progress to 0 to 1000 on the bar and to one decimal in the label. Example:
	 * 0.4567 gives 457 and "45.7%". Exceptions are printed and the views left as they were.
	 */
	final void updateReadProgressView() {
		try {
			if (activity != null) {
				SeekBar seekBar = (SeekBar) activity.findViewById(R.id.listen_progress_seekBar);
				if (seekBar!=null) {				
					seekBar.setProgress(Math.round(1000*textDraw.getReadProgress()));
				}
				
				TextView t = (TextView) activity.findViewById(R.id.TextViewPercent);
				if(t!=null)
				{
					DecimalFormat df = new DecimalFormat("###0.0");
					t.setText(df.format(100*textDraw.getReadProgress()) + "%");
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void installIfNeeded(PlaybackBase tts)
	{
		if(tts != null && !isPlayerActive(tts))
		{
			tts.prepareNext();
		}
		
	}
	
	/**
	 * Confirm calls stopListening, which ends listen mode; cancel only closes the dialog.
	 */
	private void showExitConfirmDialog() {

		
		if(timerDialog == null){

			
			DialogBuilder.Builder listenBuilder = new DialogBuilder.Builder(activity);
			listenBuilder.setTitle(R.color.transparent);
			listenBuilder.setTitle(R.string.title_listen_dialog);
	    		
			ScrollView scrollview = new ScrollView(activity);
	    	    
			// 内容
			TextView viewTip = new TextView(activity);

			viewTip.setTextColor(activity.getResources().getColor(
			        R.color.common_black));
			viewTip.setTextSize(20);
			viewTip.setPadding(10, 10, 10, 10);

			viewTip.setText(activity
			        .getString(R.string.confirm_exit_listenmode));
			viewTip.setScrollContainer(true);
			scrollview.addView(viewTip);

	    		listenBuilder.setView(scrollview);
	    		listenBuilder.setPositiveButton(R.string.common_btn_confirm,
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,
			                            int whichButton) {
			                        dialog.dismiss();
			                        stopListening();
			                    }
			                });
	    		listenBuilder.setNegativeButton(R.string.cancel,
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,
			                            int whichButton) {
			                        dialog.dismiss();
			                    }
			                });

	    		timerDialog = listenBuilder.create();
	    	}
			timerDialog.show();
	    
	}


	/**
	 * Only applies when the activity is a TextReaderActivity; setNightMode receives the playing
	 * flag.
	 */
	private void notifyActivityState(boolean playing) {
		if (activity!=null && activity instanceof TextReaderActivity) {
			activity.setNightMode(playing);
		}
		
	}

	/**
	 * Writes minutes and seconds into two views, each padded to two digits. Example: 754 s gives
	 * "12" ":" "34". Minutes are not capped, so 6000 s gives "100". Zero or less shows the
	 * no-timer text.
	 */
	public void showRemainingTime(int remainingSeconds) {
		TextView tvCurrentTime = (TextView) activity.findViewById(R.id.currentTime);
		TextView tvCurrentTimemh = (TextView) activity.findViewById(R.id.currentTimemh);
		TextView tvCurrentTime2 = (TextView) activity.findViewById(R.id.currentTime2);
		try {
			if (remainingSeconds>0) {
				
				tvCurrentTimemh.setText(":");

				if(remainingSeconds/60 < 10)
				{
					tvCurrentTime.setText("0"+String.valueOf(remainingSeconds/60));
				}
				else
				{
					tvCurrentTime.setText(String.valueOf(remainingSeconds/60));

				}
				if(remainingSeconds%60 < 10)
				{
					tvCurrentTime2.setText("0"+String.valueOf(remainingSeconds%60));

				}
				else
				{
					tvCurrentTime2.setText(String.valueOf(remainingSeconds%60));

				}
			}
			else {
				tvCurrentTimemh.setText(R.string.read_time_notime_show);
				tvCurrentTime.setText("");
				tvCurrentTime2.setText("");
			}			
		} catch (NullPointerException nullPointerException) {

			
			nullPointerException.printStackTrace();
		}
	}

	    
	    /**
	     * Takes seconds. With the time list closed it sets or clears the timer. With the list
	     * open, 0 resets everything and any other value except the custom marker re-arms the
	     * timer. The countdown starts at once only if the player is playing. The final switch
	     * highlights by minutes and opens the custom dialog for -1. Example: custom 45 minutes
	     * gives 2700; 45 matches no case, and refreshTimerHighlight then marks custom.
	     */
	    void applyTimerSelection(int timeId)
	    {
	    	if(activity != null)
	    	{
				TextView tvCurrentTime = (TextView) activity.findViewById(R.id.currentTime);
				TextView tvCurrentTimemh = (TextView) activity.findViewById(R.id.currentTimemh);
				TextView tvCurrentTime2 = (TextView) activity.findViewById(R.id.currentTime2);

				if(!activity.isTimerPanelOpen())
				{

					// With the panel closed, values of 0 or less other than -1*60 clear the timer,
					// and positive values set it.
					if(timeId <= 0)
					{
						// -1*60 is the custom marker: it leaves the stored timer alone, and the
						// switch below opens the dialog.
						if(timeId != -1*60)
						{
							activity.setTimerSeconds(0);
							activity.setTimerMinutes(0);
							tvCurrentTimemh.setText(R.string.read_time_notime_show);
							tvCurrentTime.setText("");
							tvCurrentTime2.setText("");
						}

					}
					else
					{
						
						activity.setTimerSeconds(timeId);
						activity.setTimerMinutes(timeId/60);
						
                        tvCurrentTimemh.setText(":");

						if(timeId/60 < 10)
						{
							tvCurrentTime.setText("0"+String.valueOf(timeId/60));
						}
						else
						{
							tvCurrentTime.setText(String.valueOf(timeId/60));

						}
						if(timeId%60 < 10)
						{
							tvCurrentTime2.setText("0"+String.valueOf(timeId%60));

						}
						else
						{
							tvCurrentTime2.setText(String.valueOf(timeId%60));

						}
						// A timer set while not playing is only stored; updateTimerDisplay later
						// starts it from the remaining seconds.
						if(player.getState() ==  PlaybackBase.STATE_PLAYING)
						{
							activity.startTimer(timeId);
						}
					}
				}
				else
				{
					//是否复位
					if(timeId == 0)
					{
						//重置背景
						if(ReadSettings.getInstance().isDayMode())
						{
							time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
							time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
							time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
							time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
							timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_select);
							timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
						}
						else
						{
							time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
							time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
							time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
							time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
							timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_select);
							timeCustomButton.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
						}
						resetTimer();
						
						activity.findViewById(R.id.ll_time_list).setVisibility(View.GONE);
					}
					else if(timeId != -1*60)
					{
						//需要重新计时
						activity.setTimerRunning(false);
						activity.setTimerPaused(false);
						if(timeId <= 0)
						{
							
								activity.setTimerSeconds(0);
								activity.setTimerMinutes(0);
								tvCurrentTimemh.setText(R.string.read_time_notime_show);
								tvCurrentTime.setText("");
								tvCurrentTime2.setText("");
						}
						else
						{
							activity.setTimerSeconds(timeId);
							activity.setTimerMinutes(timeId/60);
							
				            tvCurrentTimemh.setText(":");

							if(timeId/60 < 10)
							{
								tvCurrentTime.setText("0"+String.valueOf(timeId/60));
							}
							else
							{
								tvCurrentTime.setText(String.valueOf(timeId/60));

							}
							if(timeId%60 < 10)
							{
								tvCurrentTime2.setText("0"+String.valueOf(timeId%60));

							}
							else
							{
								tvCurrentTime2.setText(String.valueOf(timeId%60));

							}
							
							if(player.getState() == PlaybackBase.STATE_PLAYING)
							{
								activity.startTimer(timeId);
							}
						}
					}
				}
			
				
                if(ReadSettings.getInstance().isDayMode())
                {
    				switch(timeId/60)
    				{
    				case -1: highlightTimerButton(timeId/60,true);
    						 showCustomTimerDialog();
    						 break;
    				case 0: highlightTimerButton(timeId/60,true);
    						resetTimer();
    						 break;
    				case 15:
    				case 30:
    				case 60:
    				case 90:  highlightTimerButton(timeId/60,true);
    						  break;
    				}
                }
                else
                {
                	switch(timeId/60)
    				{
    				case -1: highlightTimerButton(timeId/60,false);
    						 showCustomTimerDialog();
    						break;
    				case 0:
    						highlightTimerButton(timeId/60,false);
    						resetTimer();
    						 break;
    				case 15:
    				case 30:
    				case 60:
    				case 90:  highlightTimerButton(timeId/60,false);
    						  break;
    				}
                }
                
                
                // The time list is closed after every choice, before the highlight is refreshed
                // with timeRefresh true.
                activity.findViewById(R.id.ll_time_list).setVisibility(View.GONE);
                
                refreshTimerHighlight(true);
			
	    	}
		
	    }
	    
	    
	    //根据时间高亮按钮
	    private void highlightTimerButton(int timeChoose,boolean isDayMode)
	    {
	    	
                if(isDayMode)
                {
                	try 
    				{
                		switch(timeChoose)
        				{
        				case -1:
        						time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
        						timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_select);
        						break;
        				case 0:
        						time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_select);
        						timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
        						break;
        				case 15:
        						time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
        						time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_select);
        						timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
        						timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
        						break;
        				case 30:
            						time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_select);
            						time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
            						timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
            						break;
        				case 60:
            						time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_select);
            						time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
            						timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
            						break;
        				case 90:
            						time30Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						time60Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						time90Button.setBackgroundResource(R.drawable.dn_day_stop_time_select);
            						time120Button.setBackgroundResource(R.drawable.dn_day_stop_time_nor);
            						timeNoButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor);
            						timeCustomButton.setBackgroundResource(R.drawable.dn_day_reset_time_nor); 
            						break;
        				}
    				} 
    				catch (Exception e) 
    				{
    					e.printStackTrace();
    				}
                }
                else
                {
                	try 
    				{
                		switch(timeChoose)
        				{
        				case -1:
        						time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
        						timeCustomButton.setBackgroundResource(R.drawable.dn_night_reset_time_select);
        						break;
        				case 0:
        						time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_select);
        						timeCustomButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
        						break;
        				case 15:
        						time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
        						time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_select);
        						timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
        						timeCustomButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
        						break;
        				case 30:
            						time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_select);
            						time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
            						timeCustomButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
            						break;
        				case 60:
            						time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_select);
            						time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
            						timeCustomButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
            						break;
        				case 90:
            						time30Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						time60Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						time90Button.setBackgroundResource(R.drawable.dn_night_stop_time_select);
            						time120Button.setBackgroundResource(R.drawable.dn_night_stop_time_nor);
            						timeNoButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
            						timeCustomButton.setBackgroundResource(R.drawable.dn_night_reset_time_nor);
            						break;
        				}
    				} 
    				catch (Exception e) 
    				{
    					e.printStackTrace();
    				}
                }
                
	    }
	    
	    
	    
	    /**
	     * Despite the name it also drives playback. First it restarts the countdown from the
	     * remaining seconds, or clears it when none remain. Then a stopped player is started, a
	     * paused one resumed, and a loading state ends listen mode. For a MusicPlayer it also
	     * resets the timer view and queues the tick, progress and highlight messages.
	     */
	    public void updateTimerDisplay(boolean checkMusicActive)
	    {
	    	//刷新时间组件显示
			if(activity != null)
			{
				TextView tvCurrentTime = (TextView) activity.findViewById(R.id.currentTime);
				TextView tvCurrentTimemh = (TextView) activity.findViewById(R.id.currentTimemh);
				TextView tvCurrentTime2 = (TextView) activity.findViewById(R.id.currentTime2);

				if (tvCurrentTime != null && tvCurrentTimemh != null&& tvCurrentTime2 != null) {
					// With the list closed and no time left, the timer is cleared and the no-timer
					// text shown. With the list open, an active timer with no time left shows "00"
					// "00".
					if (!activity.isTimerPanelOpen()) {
						int remainTime = activity.getRemainingSeconds();
						if(remainTime>0)
						{

							activity.setTimerRunning(true);
							activity.setTimerPaused(false);

							activity.startTimer(remainTime);
				            tvCurrentTimemh.setText(":");

							if(remainTime/60 < 10)
							{
								tvCurrentTime.setText("0"+String.valueOf(remainTime/60));
							}
							else
							{
								tvCurrentTime.setText(String.valueOf(remainTime/60));

							}
							if(remainTime%60 < 10)
							{
								tvCurrentTime2.setText("0"+String.valueOf(remainTime%60));

							}
							else
							{
								tvCurrentTime2.setText(String.valueOf(remainTime%60));

							}
						}
						else
						{
							activity.setTimerRunning(false);
							activity.setTimerPaused(false);
							activity.clearTimer();
							tvCurrentTime.setText("");
							tvCurrentTime2.setText("");
							tvCurrentTimemh.setText(R.string.read_time_notime_show);

						}
						
					}
					else if(activity.isTimerActive())
					{
							int remainTime = activity.getRemainingSeconds();
							if(remainTime>0)
							{
								
								activity.startTimer(remainTime);
								if(remainTime/60 < 10)
								{
									tvCurrentTime.setText("0"+String.valueOf(remainTime/60));
								}
								else
								{
									tvCurrentTime.setText(String.valueOf(remainTime/60));

								}
								if(remainTime%60 < 10)
								{
									tvCurrentTime2.setText("0"+String.valueOf(remainTime%60));

								}
								else
								{
									tvCurrentTime2.setText(String.valueOf(remainTime%60));

								}
								activity.setTimerRunning(true);
								activity.setTimerPaused(false);
							}
							else
							{
								activity.setTimerRunning(false);
								activity.setTimerPaused(false);
									activity.clearTimer();
									tvCurrentTime.setText("00");
									tvCurrentTime2.setText("00");
							}
							
					}
				}
			}
	    	
	    	switch (player.getState()) {
				// 停止或暂停
	    	case PlaybackBase.STATE_STOPPED:
	    	case PlaybackBase.STATE_PAUSED:
	
	    		if (player.getState()==PlaybackBase.STATE_STOPPED) {

	    			if (!isPlayerActive(player)) {
	    				showInstallDialog(player);
	    				break;
	    			}
	    			// In turn mode 0 an unaligned offset is cut to a whole number before reading
	    			// starts, e.g. 123.7 becomes 123.0.
	    			if (ReadSettings.getInstance().getTurnMode()==0 && !textDraw.isOffsetAligned()) {
	
	    				textDraw.setOffset((float)(int)textDraw.getOffsetY());
	    			}
	
					reportPlayMode();
					tryStartPlayback(checkMusicActive, false);
	    			readerController.onScreenChanged(0);
				}else if(player != null){
					player.resume();
					stopReading();
				}
	
				//播放即刷新
				if(player != null && player instanceof MusicPlayer && uiHandler != null && playButton != null)
				{ 
					
					uiHandler.sendEmptyMessage(MSG_RESET_TIMER);
					playButton.setImageResource(R.drawable.dn_day_real_voice_play);

					//显示等待进度
					if(player.isDownloading())
					{
						uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,1500);
						
					}
					
					
					//开启消息
					uiHandler.sendEmptyMessageDelayed(MSG_TIME_TICK, 2000);
					uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS_REFRESH, 2000);
					
					
					//发送高亮延迟消息
					uiHandler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 20000);

				}
	
	    		break;
	    			
	    	case PlaybackBase.STATE_LOADING: 
	    			stopListening();
	    			break;
	
	    	default:
	    		break;
				
	    	}
	    	
    	}


	/**
	 * Clears every timer field on the activity and shows the no-timer text; views missing from the
	 * layout are skipped.
	 */
	public void resetTimer() {

		//重置状态事件
			if(activity != null)
			{
				activity.setTimerRunning(false);
				activity.setTimerPaused(false);
				
				activity.setTimerSeconds(0);
				activity.setTimerMinutes(0);
				activity.clearTimer();
				TextView tvCurrentTime = (TextView) activity.findViewById(R.id.currentTime);
				TextView tvCurrentTimemh = (TextView) activity.findViewById(R.id.currentTimemh);
				TextView tvCurrentTime2 = (TextView) activity.findViewById(R.id.currentTime2);

				if (tvCurrentTime != null && tvCurrentTimemh != null && tvCurrentTime2 != null) {
					
						tvCurrentTime.setText("");
						tvCurrentTime2.setText("");

				            tvCurrentTimemh.setText(R.string.read_time_notime_show);

				}

			}
			
	}
		
		// 自定义定时弹窗
		private void showCustomTimerDialog() {
			if (activity != null) {
				DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
				builder.setTitle(R.string.read_timing_title);
				
				LinearLayout llayout = new LinearLayout(activity);
				llayout.setOrientation(LinearLayout.VERTICAL);
				llayout.setGravity(Gravity.CENTER);
				llayout.setPadding(AppHelper.dipToPxInt(5), AppHelper.dipToPxInt(10),
				        AppHelper.dipToPxInt(5), AppHelper.dipToPxInt(10));

				final EditText editTxt = new EditText(activity);
				editTxt.setBackgroundResource(R.drawable.search_word);
				editTxt.setText("");
				editTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
				editTxt.setMaxLines(1);
				editTxt.setTextColor(activity.getResources().getColor(
				        R.color.common_black));
				editTxt.setTextSize(18);
				editTxt.setGravity(Gravity.CENTER);
				
				llayout.addView(editTxt);
				builder.setView(llayout);
				builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	String input = String.valueOf(editTxt.getText());
		            	dialog.dismiss();
		            	if (!TextUtils.isEmpty(input)) {
		            		try {
		            			int interval = Integer.parseInt(input);
		            			applyTimerSelection(interval * 60);
		            		} catch (NumberFormatException e) {
		            			e.printStackTrace();
		            		}
		            	}
		            }
		        });
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                dialog.dismiss();
		            }
		        });
				builder.show();
				AppHelper.showKeyboard(editTxt);
				
			}
			
		}
		
		public void refreshColors() {
			if (activity != null) {
				updateThemeColors();
			}
		}
		
		
		//同步时间组件显示
		public void syncTimerDisplay() {
			if(activity != null)
			{
				TextView tvCurrentTime = (TextView) activity.findViewById(R.id.currentTime);
				TextView tvCurrentTimemh = (TextView) activity.findViewById(R.id.currentTimemh);
				TextView tvCurrentTime2 = (TextView) activity.findViewById(R.id.currentTime2);
				
				if (!activity.isTimerPanelOpen()) {
					int remainTime = activity.getRemainingSeconds();
					if(remainTime>0)
					{

						activity.setTimerRunning(true);
						activity.setTimerPaused(false);

						activity.startTimer(remainTime);
			            tvCurrentTimemh.setText(":");

						if(remainTime/60 < 10)
						{
							tvCurrentTime.setText("0"+String.valueOf(remainTime/60));
						}
						else
						{
							tvCurrentTime.setText(String.valueOf(remainTime/60));

						}
						if(remainTime%60 < 10)
						{
							tvCurrentTime2.setText("0"+String.valueOf(remainTime%60));

						}
						else
						{
							tvCurrentTime2.setText(String.valueOf(remainTime%60));

						}
					}
					
				}
			}
		}
		

		public boolean isKeepPlaying() {
			return keepPlaying;
		}

		public void setKeepPlaying(boolean keepPlaying) {
			this.keepPlaying = keepPlaying;
		}


		
		/**
		 * Up to one hour it gives minutes and seconds padded to two digits: 754 gives "12:34" and
		 * exactly 3600 gives "60:00". Negative input gives "00:00".
		 */
		private String formatTime(int secondInput)
		{
			//secondInput 单位为秒；超过一小时时返回空串
			
			int hour, mintues, seconds = 0;
			int remainder = secondInput%(60*60);
			String time = "";
			if (secondInput > 60*60) {
				hour = secondInput/(60*60);
				
					if (remainder != 0 && remainder>60) {
						mintues = remainder/60;
						if (remainder%60 != 0) {
							int remainSeconds = remainder%60;
						}
					}
				
			}
			else if(secondInput<0)
			{
				time = "00:00";
			}
			else{
				mintues = secondInput/60;
				
				if (secondInput%60 != 0) {
					seconds = secondInput%60;
				}
				
				time = (mintues<10? "0"+mintues:mintues)+":"+(seconds<10?"0"+seconds:seconds);
				
			}
			return time;
		}
		
		
	    /**
	     * Only draws while the position does not pass the total. The bar takes milliseconds and
	     * the label seconds, e.g. 125400 ms shows "02:05".
	     */
	    final void updateProgress() {
	    	if (player.getCurrentPosition()<=player.getTotalTime()) {
	    		if (realProgressBar!=null)
	    		{
	    			realProgressBar.setProgress(player.getCurrentPosition());
	    		}
	    		
	    		if (currentTimeView!=null)
	    		{
	    			currentTimeView.setText(formatTime(player.getCurrentPosition()/1000));
	    		}
	    		
	    	}
	    }
	    /**
	     * Replaces the placeholder maximum set in updateLayouts with the real total in
	     * milliseconds.
	     */
	    final void updateDuration() {
	    	 if(realProgressBar!=null)
	    	 {
	    		 realProgressBar.setMax(player.getTotalTime());
	    	 }
	    	 if(totalTimeView!=null)
	    	 {
	    		 totalTimeView.setText(formatTime(player.getTotalTime()/1000));
	    	 }
	         
	     }
	     /**
	      * The buffer mark is skipped at 0 and when it equals the total, so a finished download
	      * does not redraw it.
	      */
	     final void updateBufferProgress() {
	    	 if(realProgressBar!=null && player.getProgressTime()!=0 && player.getProgressTime()!=player.getTotalTime())
	    	 {
	    		 realProgressBar.setSecondaryProgress(player.getProgressTime());
	    	 }
	     }
	    
	    
	    private void createListeners()
	    {
	    	completionListener = new PlaybackCompletionListener(this);

	    	realVoiceListener = new PlayerCallback(this);
	    }

	
	final boolean isPlayerNull()
	{
		return player == null;
		
	}

	/**
	 * Keeps an existing handler, so its queued messages survive a MusicPlayer rebuild.
	 */
	private void createHandler() {
		if (uiHandler==null) {
			uiHandler = new PlayerHandler(this);
		}
		
	}
	
	/**
	 * Setting the field to null after the removals means the next MusicPlayer gets a fresh handler
	 * through createHandler.
	 */
	private void clearHandlerMessages() {
		if (uiHandler!=null) {
			uiHandler.removeMessages(MSG_TIME_TICK);
			uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
			uiHandler.removeMessages(MSG_PROGRESS_REFRESH);
			uiHandler.removeMessages(MSG_STATE_CHANGED);
			uiHandler.removeMessages(MSG_PLAY_PROGRESS);
			uiHandler.removeMessages(MSG_HIDE_PANEL);
			uiHandler.removeMessages(MSG_RESET_TIMER);
			uiHandler.removeMessages(MSG_SYNC_UI);
			uiHandler = null;
		}
	}
	
	/**
	 * The no-argument Handler posts on the calling thread's Looper. PlaybackRunnable runs 800 ms
	 * later, after restartWithMode has rebuilt the player.
	 */
	final void postDelayedRestart()
	{
		Handler handler = new Handler();
		PlaybackRunnable pr = new PlaybackRunnable(this);
		handler.postDelayed(pr, 800);
	}
	
	//真人播放模式下是否正在下载且满足播放器条件
	public boolean isRealVoicePlaying() {
		if(player!= null && player instanceof MusicPlayer && player.isDownloading() && player.isNearEnd())
		{
			return true;
		}
		return false;
	}
	//判断是否是真人播放模式
	public boolean isRealVoiceMode() {
		return player != null && player instanceof MusicPlayer;
	}
	
	
}
