/*
 * Holds one video's viewing settings on top of MediaItem: projection, stereo layout, zoom, flip,
 * aspect preset, rotation, index and repeat. The enum settings convert to and from small integer
 * codes, and applyGlobalSettings uses those codes to take values from AppSettings. applyToContext
 * then writes the current settings into VrOptionStore under the file path, using numbered keys.
 * The aspect ratio is inverted at construction for quarter-turn rotations.
 */
package net.talradex;

import android.content.Context;

import net.vr.config.AppSettings;
import net.braranix.device.VrOptionStore;

public class VideoConfig extends MediaItem
{
	/**
	 * 파일명.
	* */
	private String filePath;

	/**
	 * 원본 비율
	 */
	private float aspectRatio;

	/**
	 * 설정들
	 */
	private Projection meshType;
	private StereoMode stereoType;
	private float zoom;
	private boolean flipped;

	private AspectPreset optionMode;
	
	// 회전
	private float rotation;

	private int index;

	/**
	 * 반복
	 */
	private boolean repeat;

	/**
	 * 생성자.
	 */
	public VideoConfig(
			MediaPlayer2 context,
			String filePath,
			String title,
			String description,
			float aspectRatio,
			int index,
			Projection meshType,
			StereoMode stereoType,
			boolean flipped,
			int rotation,
			float zoom,
			AspectPreset optionMode,
			boolean repeat
	) {
		super(context, title, description);

		this.filePath = filePath;
		this.aspectRatio = aspectRatio;
		this.meshType = meshType;
		this.stereoType = stereoType;
		this.flipped = flipped;
		// Rotation arrives as an int and is kept as a float for getRotation.
		this.rotation = rotation;
		this.zoom = zoom;
		this.optionMode = optionMode;

		this.index = index;
		this.repeat = repeat;

		// Rotations of 90 or 270 swap width and height, so 16:9 (about 1.778) is stored as 9:16
		// (0.5625). Rotations of 0, 180 and any other value keep the ratio.
		if ((rotation == 90) || (rotation == 270))
		{
			this.aspectRatio = 1.0f / aspectRatio;
		}
	}

	public float getAspectRatio()
	{
		return aspectRatio;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public float getRotation()
	{
		return rotation;
	}

	public float getZoom()
	{
		return zoom;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Codes mirror setMeshType: SPHERE gives 1, HEMISPHERE gives 2, and PLANE or null gives 0.
	 */
	public int getMeshTypeCode()
	{
		int aCode = 0;

		if(meshType == Projection.SPHERE)
		{
			aCode = 1;
		}
		if(meshType == Projection.HEMISPHERE)
		{
			aCode = 2;
		}

		return aCode;
	}

	/**
	 * LEFT_RIGHT gives 1, TOP_BOTTOM gives 2, and MONO or null gives 0, matching setStereoType.
	 */
	public int getStereoTypeCode()
	{
		int aCode = 0;

		if(stereoType == StereoMode.LEFT_RIGHT)
		{
			aCode = 1;
		}
		if(stereoType == StereoMode.TOP_BOTTOM)
		{
			aCode = 2;
		}

		return aCode;
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	public boolean isRepeat()
	{
		return repeat;
	}

	/**
	 * OPTION1 to OPTION4 map to 1 to 4; ORIGINAL, null or any other preset gives 0, matching
	 * setOptionMode.
	 */
	public int getOptionModeCode()
	{
		int aCode = 0;

		if(optionMode == AspectPreset.OPTION1)
		{
			aCode = 1;
		}
		if(optionMode == AspectPreset.OPTION2)
		{
			aCode = 2;
		}
		if(optionMode == AspectPreset.OPTION3)
		{
			aCode = 3;
		}
		if(optionMode == AspectPreset.OPTION4)
		{
			aCode = 4;
		}

		return aCode;
	}

	public void setZoom(float zoom)
	{
		this.zoom = zoom;
	}

	/**
	 * Codes other than 0, 1 or 2 leave the current type unchanged.
	 */
	public void setMeshType(int meshTypeCode)
	{
		if(meshTypeCode == 0)
		{
			meshType = Projection.PLANE;
		}
		if(meshTypeCode == 1)
		{
			meshType = Projection.SPHERE;
		}
		if(meshTypeCode == 2)
		{
			meshType = Projection.HEMISPHERE;
		}
	}

	public void setStereoType(int stereoTypeCode)
	{
		if(stereoTypeCode == 0)
		{
			stereoType = StereoMode.MONO;
		}
		if(stereoTypeCode == 1)
		{
			stereoType = StereoMode.LEFT_RIGHT;
		}
		if(stereoTypeCode == 2)
		{
			stereoType = StereoMode.TOP_BOTTOM;
		}
	}

	public void setFlipped(boolean flip)
	{
		flipped = flip;
	}

	/**
	 * Values outside 0 to 4 leave the preset unchanged.
	 */
	public void setOptionMode(int optMode)
	{
		if(optMode == 0)
		{
			optionMode = AspectPreset.ORIGINAL;
		}
		if(optMode == 1)
		{
			optionMode = AspectPreset.OPTION1;
		}
		if(optMode == 2)
		{
			optionMode = AspectPreset.OPTION2;
		}
		if(optMode == 3)
		{
			optionMode = AspectPreset.OPTION3;
		}
		if(optMode == 4)
		{
			optionMode = AspectPreset.OPTION4;
		}
	}

	/**
	 * 전역 설정을 적용한다.
	 */
	public void applyGlobalSettings()
	{
		// Because the setters ignore unknown codes, an out-of-range global value keeps this item's
		// current setting.
		setOptionMode( AppSettings.optionMode );
		setZoom( AppSettings.zoom );
		setMeshType( AppSettings.projectionMode );
		setStereoType( AppSettings.stereoLayout );
		// The flip changes only for stereo codes 1 and 2. Mono, or an unknown stereo code,
		// keeps the current flip.
		if(AppSettings.stereoLayout == 1)
		{
			setFlipped( AppSettings.sideBySideSwapped );
		}
		if(AppSettings.stereoLayout == 2)
		{
			setFlipped( AppSettings.topBottomSwapped );
		}
	}

	/**
	 * Context 에 적용
	 */
	public void applyToContext(Context context)
	{
		// 키 0: 메시 타입
		switch (meshType)
		{
			// A null meshType throws NullPointerException at the switch, and an enum constant not
			// listed here reaches the AssertionError.
			case SPHERE:
				VrOptionStore.setStringOption(context, filePath, 0, "sphere");
				break;
			case HEMISPHERE:
				VrOptionStore.setStringOption(context, filePath, 0, "hemisphere");
				break;
			case PLANE:
				VrOptionStore.setStringOption(context, filePath, 0, "plane");
				break;
			default:
				throw new AssertionError("Invalid mesh type!");
		}

		// 키 1: 스테레오 배치
		switch (stereoType)
		{
			case LEFT_RIGHT:
				VrOptionStore.setStringOption(context, filePath, 1, "left-right");
				break;
			case TOP_BOTTOM:
				VrOptionStore.setStringOption(context, filePath, 1, "top-bottom");
				break;
			case MONO:
				VrOptionStore.setStringOption(context, filePath, 1, "mono");
				break;
			default:
				throw new AssertionError("Invalid stereo type!");
		}

		// 줌 설정
		VrOptionStore.setFloatOption(context, filePath, 2, this.zoom);

		// 종횡비 설정 (화면 비율)
		float asp = this.optionMode.getRatio();
		// Key 3 gets the preset's ratio, not the aspectRatio field.
		VrOptionStore.setFloatOption(context, filePath, 3, asp);

		// 뒤집기 설정
		int iflip = flipped ? 1 : 0;
		// The flip is written as a float, 1.0 or 0.0.
		VrOptionStore.setFloatOption(context, filePath, 5, iflip);
	}

}
