/*
 * Matches Build.MODEL once, on first getInstance(), against a few fixed device profiles, and
 * exposes the result as flags that brightnessToFraction consults. A profile matches when the
 * device model equals its model or starts with it, and the first match in constructor order wins.
 * Three profiles raise the minimum fraction, and one of those also remaps fractions upward. The
 * last sets a custom maximum instead.
 */
package com.tormelin.common;

import android.os.Build;

/**
 * 硬件亮度适配工具类。
 * <p>
 * 使用场景：有些设备无法设定很低的亮度。
 */
public class DeviceBrightnessCompat {
	/**
	 * Singleton
	 */
	private static class SingletonHolder {
		/**
		 * The holder class delays construction, and so the model lookup, until getInstance() first
		 * runs, and class initialization makes it happen once.
		 */
		public static final DeviceBrightnessCompat INSTANCE = new DeviceBrightnessCompat();
    }
	
	public static DeviceBrightnessCompat getInstance() {
        return SingletonHolder.INSTANCE;
    }
	
	/**
	 * Device profiles.
	 */
	private static class DeviceProfiles {
		/**
		 * Minimum fractions are 1/17 ≈ 0.0588, 1/100 = 0.01 and 0.04; the last profile has no
		 * minimum but a custom maximum.
		 */
		public static final DeviceProfile ZTE_PROFILE = new DeviceProfile("ZTE-U V880", 1.0f / 17);
		public static final DeviceProfile MI1S_PROFILE = new DeviceProfile("MI 1S", 1.0f / 100);
		public static final DeviceProfile MEIZU_PROFILE = new DeviceProfile("meizu_m9", 0.04f);
		public static final DeviceProfile M032_PROFILE = new DeviceProfile("M032", 0.0f, 155);
	}
	
	private static class DeviceProfile {
		/**
		 * model
		 */
		public String model;
		/**
		 * MIN_FRACTION
		 */
		public float minFraction;
		public int customMax;
		
		public DeviceProfile() {
		}
		
		public DeviceProfile(String pModel, float pMinFraction) {
			model = pModel;
			minFraction = pMinFraction;
		}
		
		public DeviceProfile(String pModel, float pMinFraction, int customMax) {
			model = pModel;
			minFraction = pMinFraction;
			this.customMax = customMax;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean hasEquals = super.equals(o);
			
			if (!hasEquals && o != null && o instanceof DeviceProfile) {
				DeviceProfile profile = (DeviceProfile)o;
				// Called as device.equals(profile), so a device model with extra trailing
				// characters after a profile's model still matches.
				hasEquals = this.model.equals(profile.model) || this.model.startsWith(profile.model);
			}
			
			return hasEquals;
		}
	}
	
	/**
	 * variables
	 */
	private boolean hasAdjustment;
	private boolean exactAdjustment;
	private boolean hasCustomRange;
	private DeviceProfile deviceProfile = new DeviceProfile();
	
	private DeviceBrightnessCompat() {
		deviceProfile.model = Build.MODEL;
		deviceProfile.minFraction = 0;
		
		hasAdjustment = false;
		exactAdjustment = false;
		hasCustomRange = false;
		
		// Only the first profile sets exactAdjustment; the last leaves hasAdjustment false, so
		// isSupported() is false there.
		if (deviceProfile.equals(DeviceProfiles.ZTE_PROFILE)) {
			hasAdjustment = true;
			exactAdjustment = true;
			deviceProfile.minFraction = DeviceProfiles.ZTE_PROFILE.minFraction;
		} else if (deviceProfile.equals(DeviceProfiles.MI1S_PROFILE)) {
			hasAdjustment = true;
			deviceProfile.minFraction = DeviceProfiles.MI1S_PROFILE.minFraction;
		} else if (deviceProfile.equals(DeviceProfiles.MEIZU_PROFILE)) {
			hasAdjustment = true;
			deviceProfile.minFraction = DeviceProfiles.MEIZU_PROFILE.minFraction;
		} else if (deviceProfile.equals(DeviceProfiles.M032_PROFILE)) {
			hasCustomRange = true;
			deviceProfile.customMax = DeviceProfiles.M032_PROFILE.customMax;
		}
	}
	
	public DeviceProfile getProfile() {
		return deviceProfile;
	}
	
	public boolean isSupported() {
		return hasAdjustment;
	}
	
	public boolean isExactAdjustment() {
		return exactAdjustment;
	}
	
	public boolean hasRange() {
		return hasCustomRange;
	}
	
	public float getMinFraction() {
		// 0 when no adjusting profile matched; brightnessToFraction checks isSupported() before
		// using this.
		return hasAdjustment ? deviceProfile.minFraction : 0.0f;
	}
	
	public int getCustomMax() {
		return hasCustomRange ? deviceProfile.customMax : 0;
	}
	
	/**
	 * 亮度值调整算法，在最大值和最小值之间进行平移。
	 * 
	 * @param fraction 范围0~1
	 * @return
	 */
	public float toAdjustedFraction(float fraction) {
		// For the 0.04 profile only, maps 0–1 linearly onto 0.47–1, e.g. 0.5 becomes 0.735; other
		// models get the fraction back.
		if (deviceProfile.equals(DeviceProfiles.MEIZU_PROFILE)) {
			return (0.53f * fraction) + 0.47f;
		}
		
		return fraction;
	}
	
	/**
	 * 亮度值调整算法，将平移后的值换算回0~255，小于0时取0。
	 * 
	 * @param brightness 范围0~255
	 * @return
	 */
	public int toAdjustedBrightness(int brightness) {
		if (deviceProfile.equals(DeviceProfiles.MEIZU_PROFILE)) {
			// Inverse on the 0–255 scale, e.g. 187 gives (0.733 - 0.47) / 0.53 * 255 ≈ 126.7,
			// truncated to 126; values below about 120 come out negative and become 0.
			brightness = (int)((brightness / 255.0f - 0.47) / 0.53f * 255.0);
			if (brightness < 0) {
				brightness = 0;
			}
		}
		
		return brightness;
	}
}
