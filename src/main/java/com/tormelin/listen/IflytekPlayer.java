/*
 * Drives speech through the iFlytek SpeechSynthesizer. playCurrent creates the synthesizer lazily,
 * and once it exists speakText sets engine, voice, speed and volume and speaks the settings
 * content, recreating the synthesizer up to twice on failure. Synthesis and init events go to
 * IflytekSynthListener and IflytekInitListener, both built with this player. engineType 1 selects
 * cloud synthesis and any other value local, which also decides where loadRoles takes the voice
 * lists from. When the engine component is missing, prepareNext installs a previously downloaded
 * package or starts its download.
 */
package com.tormelin.listen;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadHelper;
import com.tormelin.helper.AppHelper;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IflytekPlayer extends SpeechPlayer {
	public static final String SPEAKER_SETTING_ACTIVITY =  "com.iflytek.speechcloud.activity.speaker.SpeakerSetting";
	/** 讯飞应用ID */
	public static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";
	/**
	 * 讯飞TAG
	 */
	static String TAG = "XunFeiTts";

	/**
	 * 引擎类型
	 */
	private int engineType = 0;
	/**
	 * 发音人
	 */
	private String voiceName = "xiaoyan";

	ListenModeListener callback2;

	SpeechSynthesizer synthesizer;

	/**
	 * 初始化重试的次数
	 */
	private int retryCount = 0;

	/**
	 * 初始化监听器
	 */
	private InitListener initListener = new IflytekInitListener(this);
	
	/**
	 * Parallel arrays of display names and voice values rebuilt by loadRoles; they stay null until
	 * a load succeeds and become null again when the local_speakers query returns "20999".
	 */
	private CharSequence[] roleNames;
	private CharSequence[] roleValues;
	/**
	 * Maps a local speaker id to its display name; loadNameMap fills it in the constructor, so it
	 * is non-null before lookupRoleName runs.
	 */
	private Map<String, String> nameMap;

	/**
	 * 合成回调监听
	 */
	private SynthesizerListener synthListener = new IflytekSynthListener(this);
	/**
	 * Rate sent as the synthesizer "speed" parameter; seeded from the saved value and kept in step
	 * with it by setBuffering.
	 */
	@SuppressWarnings("deprecation")
	private int speed = AppPaths.getSpeed();

	/**
	 * Cloud voice names and their parameter values, used as the role lists when engineType is 1;
	 * read once per instance from resources.
	 */
	private String[] roleNameList = ApplicationInit.appContext.getResources().getStringArray(R.array.player_name_list);
	private String[] roleParamList = ApplicationInit.appContext.getResources().getStringArray(R.array.player_name_list_param);

	public IflytekPlayer(BaseActivity context) {
		super(context);
		// 通过appid初始化讯飞的utility类 
		SpeechUtility util = SpeechUtility.getUtility(context);
		util.setAppid(IFLYTEK_APP_ID);
		loadNameMap();
		retryCount = 0;

	}

	@SuppressWarnings("deprecation")
	public void createSynthesizer() {
		// Does nothing while a synthesizer exists; stop and the failure path in speakText null the
		// field so a fresh one can be built.
		if (synthesizer == null) {
			synthesizer = new SpeechSynthesizer(ApplicationInit.appContext,
					initListener);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setVolume(int volume) {
		engineType = volume;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public int getDuration() {
		return engineType;
	}
	
	/**
	 * Persists the value before updating the field, so a later instance starts from it and the
	 * next speakText sends it.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void setBuffering(int buffering) {
		AppPaths.setSpeed(buffering);

		speed = buffering;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public int getBufferedPosition(){
		return speed;
	}

	public void setCallback(ListenModeListener callback) {
		this.callback2 = callback;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	/**
	 * engineType 1 reads the stored cloud voice, any other value the stored local one.
	 */
	public String getVoiceParam(){
		return engineType==1?AppPaths.getCloudVoice():AppPaths.getLocalVoice();
	}

	@Override
	public void stop() {
		// Destroys the engine and clears the field, so the next playCurrent goes through
		// createSynthesizer again.
		if (synthesizer != null) {
			synthesizer.destory();
			synthesizer = null;
		}
	}

	@Override
	public void playCurrent() {

		// Without an engine this call only shows the waiting indicator and creates one; speakText
		// is reached only from the else branch.
		if (synthesizer == null) {
			showWaiting(true,0);
			createSynthesizer();

		}else{
			speakText();
		}
	}

	@SuppressWarnings("deprecation")
	final void speakText() {
		if (synthesizer != null) {
			state = STATE_PLAYING;

			// 设置参数
			if (engineType == 1) {// 是否为在线合成
				// Cloud mode without network falls back to local: the stored engine mode,
				// engineType and voice are all changed, and callback2 is asked to refresh its role
				// list because the voice set changed.
				if(DownloadHelper.isNetworkAvailable()){
					synthesizer.setParameter("engine_type",
							"cloud");

					// 设置在线合成发音人
					synthesizer.setParameter("voice_name",
							voiceName);
				}else{
					ToastUtil.show(R.string.error_iflytek_online_no_connect);
					AppPaths.setEngineMode(1);

					synthesizer.setParameter("engine_type",
							"local");//本地合成
					engineType = 0;
					voiceName = "xiaoyan";
					synthesizer.setParameter("voice_name",
							voiceName);
					if (callback2!=null) {
						callback2.refreshRoleList();
					}

				}

			} else {// 本地合成发音人
				synthesizer.setParameter("engine_type",
						"local");
				synthesizer.setParameter("voice_name",
						voiceName);
			}
			// Speed is read through getBufferedPosition, which returns the field set by
			// setBuffering; both numbers are sent as decimal strings.
			synthesizer.setParameter("speed", ""+getBufferedPosition());
			synthesizer.setParameter("volume", ""+AppPaths.getVolume());

			synthesizer.setParameter("pitch", "50");

			int code = 0;
			try {
				// Any exception becomes code 21004, so it takes the same non-zero failure path as
				// an error code returned by startSpeaking.
				code = synthesizer.startSpeaking(settings.getContent(), synthListener);
			} catch (Exception e) {

				e.printStackTrace();
				code = 21004;
			}

			// On failure the engine is destroyed and recreated. Example in cloud mode: the first
			// failure recreates it and retryCount becomes 1; the second sets engineType to 0,
			// recreates it and the count becomes 2; the third shows the error toast and notifies
			// 770. Any success resets the count to 0.
			if (code != 0) {
				String error = "start speak error : " + code;
				Log.e(TAG, error);
				if (synthesizer != null) {
					synthesizer.destory();
					synthesizer = null;
				}

				// 创建失败的话重试
				if (retryCount < 2) {
					if (retryCount == 1) {
						if (engineType == 1) {// 在線合成出錯，只重試一次本地合成
							engineType = 0;
						}
					}
					createSynthesizer();
					retryCount++;
				} else {
					ToastUtil.show(R.string.error_iflytek_init);
					notifyCallback(770);
				}
			} else {
				retryCount = 0;
			}

		}
	}

	@Override
	public void pause() {
		state = STATE_PAUSED;
		if (synthesizer != null)
			synthesizer.pauseSpeaking(synthListener);
	}

	@Override
	public void resume() {
		state = STATE_PLAYING;
		if (synthesizer != null) {
			synthesizer.resumeSpeaking(synthListener);

		}
	}

	@Override
	public void halt() {
		state = STATE_STOPPED;

		if (synthesizer != null) {
			synthesizer.stopSpeaking(synthListener);
		}
		// Stops speaking but keeps the synthesizer alive, unlike stop, and clears the settings
		// content.
		if (settings != null)
			settings.clear();
	}
	@SuppressWarnings("deprecation")
	public void loadRoles(){
		// Cloud mode uses the fixed resource lists; local mode parses the synthesizer's
		// "local_speakers" value. With neither cloud mode nor a synthesizer, the previous arrays
		// stay.
		if(engineType==1){
			
			roleNames = roleNameList;
			roleValues = roleParamList;
		}else if(synthesizer!=null){
		
		try{
			String str = synthesizer.getParameter("local_speakers");
			if("20999".equalsIgnoreCase(str)){
				roleNames = null;
				roleValues = null;
			}else{
				// Each ';'-separated entry is split on ':', the part before being the voice value
				// and the part after looked up as a display name. Example: "a:b;c:d" gives names
				// [name of b, name of d, add-role label] and values [a, c, ""]. An entry without
				// ':' leaves null in both slots.
				String[] splits = str.split(";");
				roleNames = new CharSequence[splits.length+1];
				roleValues  = new CharSequence[splits.length+1];
				for(int i=0;i<splits.length;i++){
					String[] node = splits[i].split(":");
					if(node.length>1){
						roleNames[i] = lookupRoleName(node[1]);
						roleValues[i] = node[0];
					}
				
				}
				roleNames[splits.length] = ApplicationInit.appContext.getString(R.string.iflytek_add_role);
				roleValues[splits.length] = "";
			}
			
		}catch(Exception e){
			// A null parameter or any other failure before the arrays are assigned leaves the
			// lists from the previous load.
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Linear scan for an exact key; an unknown id is returned as is and null becomes "", so
	 * callers always get a non-null label.
	 */
	private String lookupRoleName(String role){
		if(role!=null){
			for(Map.Entry<String,String> entry:nameMap.entrySet()){
				if(role.equals(entry.getKey()))
						return entry.getValue();
			}
		}
		return role!=null?role:"";//返回非空名字
	}
	
	/**
	 * Pairs the two resource arrays by index and stops at the shorter one, so a length mismatch
	 * never reads past the second; a repeated name keeps the later value.
	 */
	private void loadNameMap(){
		String[][] names = {ApplicationInit.appContext.getResources().getStringArray(R.array.all_player_name_list),
				ApplicationInit.appContext.getResources().getStringArray(R.array.all_player_name_list_param)};
		nameMap = new HashMap<String,String>();
		for(int i=0;i<names[0].length;i++){
			if(i>=names[1].length){
				break;
			}
			nameMap.put(names[0][i], names[1][i]);
		}
	}

	public CharSequence[] getRoleNames() {
		return roleNames;
	}

	public CharSequence[] getRoleValues() {
		return roleValues;
	}
	
	@Override
	public boolean isPlayable() {
		return canHandle("com.iflytek.speechcloud");
	}

	@Override
	public void prepareNext() {
		downloadEngine(null);
	}

	/**
	 * A non-empty file at the third-party software path is installed directly. Otherwise the URL
	 * comes from the argument or, when that is null or empty, from the SpeechUtility component
	 * URL, and a download is launched; prepareNext passes null, so it always uses the component
	 * URL.
	 */
	void downloadEngine(String url) {

		String sndsFile = AppPaths.getThirdSoftwarePath();

		File sndsF = new File(sndsFile);
		if (sndsF.exists() && sndsF.isFile() && sndsF.length() > 0) {// 如果下载过语音插件,则直接安装
			AppHelper.installApk(ApplicationInit.appContext, sndsFile);
		} else {
			SpeechUtility mSCUtility = SpeechUtility
					.getUtility(getActivity());
			// 获取语音合成插件下载地址
			String ttsUrl = mSCUtility.getComponentUrl();

			if(TextUtils.isEmpty(url))url = ttsUrl;
			String content = ApplicationInit.appContext
					.getString(R.string.iflytek);
			DownloadData data = new DownloadData();
			data.setUrl(url);
			data.setDisplayName(content);
			data.setType(DownloadData.TYPE_THIRD_SOFTWARE_VARIANT);
			launchDownload(true,data);
		}
	}
	
}
