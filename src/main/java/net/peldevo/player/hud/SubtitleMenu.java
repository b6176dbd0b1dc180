/*
 * Builds and runs a gaze-driven subtitle menu for the VR player, with dwell buttons for choosing a
 * subtitle file, a language track and a text encoding, plus a back button. The constructor makes
 * every text texture and button up front: 20 track slots, 10 file slots and 3 encoding slots.
 * loadSubtitleFile then writes real labels into those slots and restores the earlier choice from
 * the userAgent, retryDelay and charset fields of PlayerActivity.settings. updateMenu runs each
 * frame against the camera and turns an ACTIVE button into a change in the SubtitleManager and in
 * those settings fields. draw lays the visible slots out and renders them with depth testing off.
 */
package net.peldevo.player.hud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

import java.util.ArrayList;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.peldevo.ResourceIds;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlaybackConfig.ActiveState;
import net.peldevo.player.layout.PlayerLayout;
import net.braranix.subtitle.SubtitleManager;

public class SubtitleMenu 
{		
	/**
	 * Track slot capacity. The track arrays below are sized from it when the object is built, so
	 * changing it later does not resize them; trackCount is how many slots are in use and is
	 * capped at this value.
	 */
	private int maxTrackItems = 20;
	private int trackCount = 0;
	
	/**
	 * File slot capacity, used the same way as maxTrackItems; fileCount stays 0 until
	 * loadSubtitleFile runs, so updateMenu and draw skip the file slots before then.
	 */
	private int maxFileItems = 10;	
	private int fileCount = 0;	
	
	/**
	 * Full path of the chosen file, compared with each entry of subtitleFiles to decide which file
	 * slot shows the selected look.
	 */
	private String selectedFile = null;
	/**
	 * Three matches the three encoding labels built in the constructor and the three names mapped
	 * in updateMenu; all three places must change together.
	 */
	private int encodingCount = 3;
	private String selectedEncoding = null;
	
	private String currentFilePath;
	private String currentFileName;
	
	/**
	 * Index into the chosen file's language list, restored from retryDelay on load and reset to 0
	 * whenever another file is picked.
	 */
	private int selectedTrackIndex = 0;
	/**
	 * Drives the encoding highlight. It starts at 0 and only changes when an encoding button
	 * becomes ACTIVE; loadSubtitleFile restores selectedEncoding but not this index.
	 */
	private int encodingIndex = 0;
	
	/**
	 * Paths from SubtitleManager.findSubtitleFiles; index i here is the file shown by
	 * fileSelectors[i].
	 */
	private ArrayList<String> subtitleFiles;	
	
	/**
	 * Each slot keeps a normal and a selected texture, so the highlight is a texture swap rather
	 * than a new text render.
	 */
	private GlTexture[] trackTextSelected = new GlTexture[maxTrackItems];
	private GlTexture[] trackTextNormal = new GlTexture[maxTrackItems];
	
	private GlTexture[] fileTextSelected = new GlTexture[maxFileItems];
	private GlTexture[] fileTextNormal = new GlTexture[maxFileItems];
	
	private GlTexture[] encodingTextNormal = new GlTexture[encodingCount];
	private GlTexture[] encodingTextSelected = new GlTexture[encodingCount];
	
	private DwellButton topLine = null;	
	private DwellButton bottomLine = null;	
	
	private DwellButton middleLine = null;
	private DwellButton backButton = null;
	
	private DwellButton fileTitle = null;
	private DwellButton languageTitle = null;
	private DwellButton encodingTitle = null;
	private DwellButton backLabel = null;
	
	private DwellButton[] encodingSelectors = new DwellButton[encodingCount];	
	private DwellButton[] trackSelectors = new DwellButton[maxTrackItems];	
	private DwellButton[] fileSelectors = new DwellButton[maxFileItems];		
	private VrUiResources settings = null;	
	
	/**
	 * Only draw checks this; updateMenu still processes gaze while the menu is hidden.
	 */
	private boolean enabled = true;		
	private int textColor = Color.WHITE;		
	private int shadowColor = Color.BLACK;		
	private Paint normalPaint;	
	private Paint selectedPaint;
	
	private Paint headerPaint;	
	private SubtitleManager subtitleStore = new SubtitleManager();
		
	/**
	 * Builds the paints, renders all fixed labels and creates every button once, so later frames
	 * only swap or rewrite textures that already exist.
	 */
	public SubtitleMenu(Context context, VrUiResources settings) 
	{		
		this.settings = settings;
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
				
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setTypeface(tf);
		normalPaint.setTextSize(PlayerLayout.textMetrics[0]);
		normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		normalPaint.setTextAlign(Paint.Align.LEFT);	
		normalPaint.setColor(textColor);
		
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setTypeface(tf);
		selectedPaint.setTextSize(PlayerLayout.textMetrics[0]);
		selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectedPaint.setTextAlign(Paint.Align.LEFT);	
		
		// The highlight colour depends on the decoder mode: blue when
		// PlaybackConfig.useHardwareDecoder is set, lime otherwise.
		if (PlaybackConfig.useHardwareDecoder)
		{
			selectedPaint.setColor(this.settings.getColorBlue());	
		}
		else
		{
			selectedPaint.setColor(this.settings.getColorLime());	
		}
		
		headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		headerPaint.setTypeface(Typeface.SANS_SERIF);	
		headerPaint.setTextSize(PlayerLayout.subtitleTextSizes[0]);
		headerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		headerPaint.setTextAlign(Paint.Align.CENTER);			
		headerPaint.setShadowLayer(0.01f, 1.0f, 1.0f, shadowColor);		
		headerPaint.setColor(textColor);
		
		backButton = new DwellButton(0.28f, 0.28f, 0.0f, 0.0f, this.settings.getThumbSize(), this.settings.getSettingsBackIcon(false), this.settings.getShortcutPanel());
		fileTitle = new DwellButton(PlayerLayout.subtitleMenuFileTitleSize[0], PlayerLayout.subtitleMenuFileTitleSize[1], 0.0f, 0.0f, this.settings.getVolumeSize(), this.settings.getSubtitleSelectText2(), this.settings.getShortcutPanel());		
		languageTitle = new DwellButton(PlayerLayout.subtitleMenuLanguageTitleSize[0], PlayerLayout.subtitleMenuLanguageTitleSize[1], 0.0f, 0.0f, this.settings.getVolumeSize(), this.settings.getLanguageText(), this.settings.getShortcutPanel());
		encodingTitle = new DwellButton(PlayerLayout.subtitleMenuEncodingTitleSize[0], PlayerLayout.subtitleMenuEncodingTitleSize[1], 0.0f, 0.0f, this.settings.getVolumeSize(), this.settings.getEncodingText(), this.settings.getShortcutPanel());
		backLabel = new DwellButton(PlayerLayout.layoutFloats15[0], PlayerLayout.layoutFloats15[1], 0.0f, 0.0f, this.settings.getVolumeSize(), this.settings.getBackText(), this.settings.getShortcutPanel());
		
		// Encoding labels come from string resources in the fixed order UTF-8, UTF-16, CP949,
		// which is the order updateMenu uses to map an index to an encoding name.
		encodingTextNormal[0] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_utf_8), normalPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);		
		encodingTextSelected[0] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_utf_8), selectedPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);
		
		encodingTextNormal[1] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_utf_16), normalPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);
		encodingTextSelected[1] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_utf_16), selectedPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);
		
		encodingTextNormal[2] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_cp_949), normalPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);
		encodingTextSelected[2] = TextRenderer.createText(context.getResources().getString(ResourceIds.StringIds.vrmode_encoding_cp_949), selectedPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);		
		
		// Create tracks text cell and buttons
		for (int i = 0; i < maxTrackItems; i++)
		{
			// Slots start with a single-space placeholder; the size given here is kept, because
			// loadSubtitleFile redraws text at the texture's own width and height.
			trackTextSelected[i] = TextRenderer.createText(" ", selectedPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);	
			trackTextNormal[i] = TextRenderer.createText(" ", normalPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);			
			
			trackSelectors[i] = new DwellButton(PlayerLayout.subtitleMenuTrackSelectorSize[0], PlayerLayout.subtitleMenuTrackSelectorSize[1], 0.0f, 0.0f, this.settings.getArrowSize(), trackTextNormal[i], this.settings.getShortcutPanel());
			// The hit box has its own size and offset, so the area that reacts to gaze can differ
			// from the drawn label.
			trackSelectors[i].getHitBox().setSize(PlayerLayout.subtitleMenuTrackHitSize[0], PlayerLayout.subtitleMenuTrackHitSize[1]);
			trackSelectors[i].getHitBox().setOffset(PlayerLayout.subtitleMenuTrackHitOffset[0], PlayerLayout.subtitleMenuTrackHitOffset[1]);
		}
		
		// Create file text cell and buttons
		for (int i = 0; i < maxFileItems; i++)
		{			
			fileTextSelected[i] = TextRenderer.createText(" ", selectedPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);	
			fileTextNormal[i] = TextRenderer.createText(" ", normalPaint, PlayerLayout.textMetrics[11], PlayerLayout.textMetrics[1], 0);		
			
			fileSelectors[i] = new DwellButton(PlayerLayout.subtitleMenuFileSelectorSize[0], PlayerLayout.subtitleMenuFileSelectorSize[1], 0.0f, 0.0f, this.settings.getArrowSize(), fileTextNormal[i], this.settings.getShortcutPanel());
			fileSelectors[i].getHitBox().setSize(PlayerLayout.subtitleMenuFileHitSize[0], PlayerLayout.subtitleMenuFileHitSize[1]);
			fileSelectors[i].getHitBox().setOffset(PlayerLayout.subtitleMenuFileHitOffset[0], PlayerLayout.subtitleMenuFileHitOffset[1]);
		}
		
		// Create encoding buttons
		for (int i = 0; i < encodingCount; i++)
		{	
			encodingSelectors[i] = new DwellButton(PlayerLayout.subtitleMenuEncodingSelectorSize[0], PlayerLayout.subtitleMenuEncodingSelectorSize[1], 0.0f, 0.0f, this.settings.getArrowSize(), encodingTextNormal[i], this.settings.getShortcutPanel());
			encodingSelectors[i].getHitBox().setSize(PlayerLayout.subtitleMenuEncodingHitSize[0], PlayerLayout.subtitleMenuEncodingHitSize[1]);
			encodingSelectors[i].getHitBox().setOffset(PlayerLayout.subtitleMenuEncodingHitOffset[0], PlayerLayout.subtitleMenuEncodingHitOffset[1]);
		}		
	
		// All three separator lines share the same tab-line texture and size and differ only in
		// the position draw gives them.
		topLine = new DwellButton(PlayerLayout.subtitleMenuLineSize[0], PlayerLayout.subtitleMenuLineSize[1], 0.0f, 0.0f, this.settings.getControllerSize(), this.settings.getTabLine(), this.settings.getShortcutPanel());
		bottomLine = new DwellButton(PlayerLayout.subtitleMenuLineSize[0], PlayerLayout.subtitleMenuLineSize[1], 0.0f, 0.0f, this.settings.getControllerSize(), this.settings.getTabLine(), this.settings.getShortcutPanel());	
		middleLine = new DwellButton(PlayerLayout.subtitleMenuLineSize[0], PlayerLayout.subtitleMenuLineSize[1], 0.0f, 0.0f, this.settings.getControllerSize(), this.settings.getTabLine(), this.settings.getShortcutPanel());	
	}	

	/**
	 * Uses the subtitleStore parameter rather than the field of the same name. Call it before
	 * updateMenu: it fills subtitleFiles, fileCount, trackCount and selectedFile, which the
	 * per-frame code reads.
	 */
	public void loadSubtitleFile(SubtitleManager subtitleStore, String rootFolder)
	{	
		// The restored file path is kept in userAgent and the track index in retryDelay;
		// updateMenu writes both fields back whenever the user changes them.
		selectedFile = PlayerActivity.settings.userAgent;
		selectedTrackIndex = PlayerActivity.settings.retryDelay;
		selectedEncoding = PlayerActivity.settings.charset;		

		// Load file names.
		subtitleFiles = SubtitleManager.findSubtitleFiles(rootFolder);
		// Only the first maxFileItems paths get a slot; with 14 files found, fileCount is 10 and
		// the last four are not listed.
		fileCount = Math.min(subtitleFiles.size(), maxFileItems);
		
		for (int i = 0; i < fileCount; i++)
		{	
			if (i >= maxFileItems)
			{
				break;
			}
			
			currentFilePath = subtitleFiles.get(i);
			// Keeps only the text after the last '/', e.g. "/sdcard/movies/a.srt" becomes "a.srt".
			// A path with no slash gives lastIndexOf -1, so the whole string is kept; the name is
			// then passed to shortenTail with 40.
			currentFileName = currentFilePath.substring(currentFilePath.lastIndexOf("/") + 1, currentFilePath.length());	
			currentFileName = settings.shortenTail(currentFileName, 40);
			
			TextRenderer.updateTexture(fileTextNormal[i], currentFileName, normalPaint, fileTextNormal[i].getWidth(), fileTextNormal[i].getHeight(), 0);
			TextRenderer.updateTexture(fileTextSelected[i], currentFileName, selectedPaint, fileTextSelected[i].getWidth(), fileTextSelected[i].getHeight(), 0);														
			fileSelectors[i].setAnimate(true);
		}
		
		// Language labels are read for the file restored from settings, not for the first file in
		// the list.
		ArrayList<String> languages = subtitleStore.getLanguages(PlayerActivity.settings.userAgent);
		
		if (languages != null)
		{
			// When the store returns null, trackCount and the track labels keep whatever values
			// they already had.
			trackCount = Math.min(languages.size(), maxTrackItems);
			
			for (int i = 0; i < trackCount; i++)
			{		
				if (i >= maxTrackItems)
				{
					break;
				}
				
				TextRenderer.updateTexture(trackTextNormal[i], languages.get(i), normalPaint, trackTextNormal[i].getWidth(), trackTextNormal[i].getHeight(), 0);
				TextRenderer.updateTexture(trackTextSelected[i], languages.get(i), selectedPaint, trackTextSelected[i].getWidth(), trackTextSelected[i].getHeight(), 0);
				trackSelectors[i].setAnimate(true);
			}
		}
		
		// Slot 0 of each list is forced to the selected look here. On the next updateMenu frame,
		// the INACTIVE branches move the highlight to the slot that is actually selected.
		fileSelectors[0].setTexture(fileTextSelected[0]);	
		fileSelectors[0].setAnimate(false);
		
		trackSelectors[0].setTexture(trackTextSelected[0]);
		trackSelectors[0].setAnimate(false);
		
		encodingSelectors[0].setTexture(encodingTextSelected[0]);
		encodingSelectors[0].setAnimate(false);
	}
	
	/**
	 * Each frame, updates every visible button against the camera and then acts on its dwell
	 * state: ACTIVE applies a choice, INTERMEDIATE shows the highlight while gaze rests on it, and
	 * INACTIVE shows selected or normal depending on the current choice.
	 */
	public void updateMenu(SubtitleManager subtitleStore, final float[] camera)
	{								
		fileTitle.update(camera);
		languageTitle.update(camera);
		encodingTitle.update(camera);
		backLabel.update(camera);		
				
		topLine.update(camera);
		middleLine.update(camera);
		bottomLine.update(camera);			
		
		for (int i = 0; i < fileCount; i++)
		{
			fileSelectors[i].update(camera);
		
			if (fileSelectors[i].getState() == ActiveState.ACTIVE)
			{							
				fileSelectors[i].setTexture(fileTextSelected[i]);			
				selectedFile = subtitleFiles.get(i);
				// The track index is reset before the new file's languages load, because the new
				// list may be shorter than the old one.
				selectedTrackIndex = 0;
				
				// Reload tracks	
				ArrayList<String> languages = subtitleStore.getLanguages(selectedFile);
				
				if (languages != null)
				{
					// If the new file has fewer languages, trackCount shrinks and the extra slots
					// stop being updated and drawn, though their textures keep the old text.
					trackCount = Math.min(languages.size(), maxTrackItems);
					
					for (int j = 0; j < trackCount; j++)
					{			
						if (j >= maxTrackItems)
						{
							break;
						}
						
						TextRenderer.updateTexture(trackTextNormal[j], languages.get(j), normalPaint, trackTextNormal[j].getWidth(), trackTextNormal[j].getHeight(), 0);
						TextRenderer.updateTexture(trackTextSelected[j], languages.get(j), selectedPaint, trackTextSelected[j].getWidth(), trackTextSelected[j].getHeight(), 0);							
					}
				}
				
				subtitleStore.setEnableFile(PlayerActivity.settings.userAgent, false);
				subtitleStore.setEnableFile(selectedFile, true);							
				
				// Every change made in this menu sets recording to true along with the changed
				// field.
				PlayerActivity.settings.recording = true;
				PlayerActivity.settings.userAgent = selectedFile;
				PlayerActivity.settings.retryDelay = 0;
				settings.playClickSound();
			}
			else if (fileSelectors[i].getState() == ActiveState.INTERMEDIATE)
			{				
				fileSelectors[i].setTexture(fileTextSelected[i]);	
			}
			else if (fileSelectors[i].getState() == ActiveState.INACTIVE)
			{
				// The chosen file's slot keeps the selected texture with animation off, and every
				// other slot goes back to normal with animation on. If selectedFile is null here,
				// equals throws.
				if (selectedFile.equals(subtitleFiles.get(i)) == true)
				{							
					fileSelectors[i].setTexture(fileTextSelected[i]);				
					fileSelectors[i].setAnimate(false);							
				}
				else
				{
					fileSelectors[i].setTexture(fileTextNormal[i]);	
					fileSelectors[i].setAnimate(true);			
				}
			}
		}		
		
		for (int i = 0; i < trackCount; i++)
		{
			trackSelectors[i].update(camera);
			
			if (trackSelectors[i].getState() == ActiveState.ACTIVE)
			{						
				selectedTrackIndex = i;	
				trackSelectors[i].setTexture(trackTextSelected[i]);
				
				ArrayList<String> languages = subtitleStore.getLanguages(selectedFile);
		
				if (languages != null)
				{				
					// retryDelay still holds the previous track index here, so that language is
					// disabled before the new one is enabled and stored. For example, with
					// retryDelay 2 and slot 0 chosen, language 2 is turned off, language 0 is
					// turned on, and retryDelay becomes 0.
					subtitleStore.setEnableLanguage(selectedFile, languages.get(PlayerActivity.settings.retryDelay), false);
					subtitleStore.setEnableLanguage(selectedFile, languages.get(selectedTrackIndex), true);							
				}
				
				PlayerActivity.settings.recording = true;
				PlayerActivity.settings.retryDelay = selectedTrackIndex;
				settings.playClickSound();
			}
			else if (trackSelectors[i].getState() == ActiveState.INTERMEDIATE)
			{				
				trackSelectors[i].setTexture(trackTextSelected[i]);				
			}
			else if (trackSelectors[i].getState() == ActiveState.INACTIVE)
			{
				if (i == selectedTrackIndex)
				{								
					trackSelectors[i].setTexture(trackTextSelected[i]);					
					trackSelectors[i].setAnimate(false);							
				}
				else
				{
					trackSelectors[i].setTexture(trackTextNormal[i]);		
					trackSelectors[i].setAnimate(true);			
				}
			}
		}
		
		for (int i = 0; i < encodingCount; i++)
		{
			encodingSelectors[i].update(camera);
			
			if (encodingSelectors[i].getState() == ActiveState.ACTIVE)
			{					
				encodingIndex = i;
				encodingSelectors[i].setTexture(encodingTextSelected[i]);				
				
				// Index 0 maps to UTF-8, 1 to UTF-16 and 2 to CP949, matching the label order
				// built in the constructor; any other index would leave selectedEncoding
				// unchanged.
				if (encodingIndex == 0)
				{
					selectedEncoding = "UTF-8";
				}
				else if (encodingIndex == 1)
				{
					selectedEncoding = "UTF-16";
				}
				else if (encodingIndex == 2)
				{
					selectedEncoding = "CP949";
				}
				
				subtitleStore.setEncoding(selectedEncoding);
				
				PlayerActivity.settings.recording = true;
				PlayerActivity.settings.charset = selectedEncoding;
				settings.playClickSound();
			}
			else if (encodingSelectors[i].getState() == ActiveState.INTERMEDIATE)
			{				
				encodingSelectors[i].setTexture(encodingTextSelected[i]);			
			}
			else if (encodingSelectors[i].getState() == ActiveState.INACTIVE)
			{
				if (i == encodingIndex)
				{								
					encodingSelectors[i].setTexture(encodingTextSelected[i]);				
					encodingSelectors[i].setAnimate(false);							
				}
				else
				{
					encodingSelectors[i].setTexture(encodingTextNormal[i]);	
					encodingSelectors[i].setAnimate(true);		
				}
			}
		}
		
		backButton.update(camera);								
		// Unlike the selectors, the back button has animation turned back on every frame.
		backButton.setAnimate(true);
		
		if (backButton.getState() == ActiveState.ACTIVE)
		{									
			backButton.setTexture(settings.getSettingsBackIcon(false));												

			// Activating back clears lowLatency and plays the click sound; nothing in this class
			// hides the menu.
			PlayerActivity.settings.lowLatency = false;
			settings.playClickSound();
		}
		else if (backButton.getState() == ActiveState.INTERMEDIATE)
		{				
			backButton.setTexture(settings.getSettingsBackIcon(true));				
		}
		else if (backButton.getState() == ActiveState.INACTIVE)
		{											
			backButton.setTexture(settings.getSettingsBackIcon(false));									
		}
	}
	
	public void draw(float[] camera) 
	{					
		// Returning before glDisable means a hidden menu leaves the depth-test state untouched.
		if (enabled == false)
		{
			return;
		}
		
		// Draw without depth testing so the panel stays on top		
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);						
				
		// Draw menu buttons
		fileTitle.getTransform().reset();
		// Every element's transform is rebuilt from reset each frame, so the scale and translation
		// never build up across frames.
		fileTitle.getTransform().scale(2.0f, 2.0f, 2.0f);		
		fileTitle.getTransform().translate(PlayerLayout.subtitleMenuFileTitlePosition[0], PlayerLayout.subtitleMenuFileTitlePosition[1], PlayerLayout.subtitleMenuFileTitlePosition[2]); 
		fileTitle.draw(camera);
		
		languageTitle.getTransform().reset();
		languageTitle.getTransform().scale(2.0f, 2.0f, 2.0f);		
		languageTitle.getTransform().translate(PlayerLayout.subtitleMenuLanguageTitlePosition[0], PlayerLayout.subtitleMenuLanguageTitlePosition[1], PlayerLayout.subtitleMenuLanguageTitlePosition[2]); 
		languageTitle.draw(camera);
		
		encodingTitle.getTransform().reset();
		encodingTitle.getTransform().scale(2.0f, 2.0f, 2.0f);		
		encodingTitle.getTransform().translate(PlayerLayout.subtitleMenuEncodingTitlePosition[0], PlayerLayout.subtitleMenuEncodingTitlePosition[1], PlayerLayout.subtitleMenuEncodingTitlePosition[2]); 
		encodingTitle.draw(camera);
		
		backLabel.getTransform().reset();
		backLabel.getTransform().scale(2.0f, 2.0f, 2.0f);		
		backLabel.getTransform().translate(PlayerLayout.subtitleMenuBackLabelPosition[0], PlayerLayout.subtitleMenuBackLabelPosition[1], PlayerLayout.subtitleMenuBackLabelPosition[2]); 
		backLabel.draw(camera);
				
		for (int i = 0; i < trackCount; i++)
		{
			trackSelectors[i].getTransform().reset();
			trackSelectors[i].getTransform().scale(2.0f, 2.0f, 2.0f);
			// Tracks fill columns of three. The row is i%3, moving down 0.15 per row, and the
			// column is i/3, moving right 1.2 (3 × 0.4) per column. For example, i=4 lands in
			// column 1, row 1, at offset (+1.2, -0.15); 20 tracks use seven columns.
			trackSelectors[i].getTransform().translate(PlayerLayout.subtitleMenuTrackSelectorPosition[0] + ((i/3) * 3) * 0.4f, PlayerLayout.subtitleMenuTrackSelectorPosition[1] - (i%3) * 0.15f, PlayerLayout.subtitleMenuTrackSelectorPosition[2]);
			trackSelectors[i].draw(camera);		
		}
		
		for (int i = 0; i < fileCount; i++)
		{
			fileSelectors[i].getTransform().reset();
			fileSelectors[i].getTransform().scale(2.0f, 2.0f, 2.0f);
			// Files stack in one column, 0.15 apart, so with all 10 slots the last one sits 1.35
			// below the first.
			fileSelectors[i].getTransform().translate(PlayerLayout.subtitleMenuFileSelectorPosition[0], PlayerLayout.subtitleMenuFileSelectorPosition[1] - i * 0.15f, PlayerLayout.subtitleMenuFileSelectorPosition[2]);			
			fileSelectors[i].draw(camera);		
		}
		
		for (int i = 0; i < encodingCount; i++)
		{
			encodingSelectors[i].getTransform().reset();
			encodingSelectors[i].getTransform().scale(2.0f, 2.0f, 2.0f);
			// The three encoding buttons sit in one row, 0.4 apart.
			encodingSelectors[i].getTransform().translate(PlayerLayout.subtitleMenuEncodingSelectorPosition[0] + i * 0.4f, PlayerLayout.subtitleMenuEncodingSelectorPosition[1], PlayerLayout.subtitleMenuEncodingSelectorPosition[2]);
			encodingSelectors[i].draw(camera);		
		}		
				
		backButton.getTransform().reset();
		backButton.getTransform().scale(2.0f, 2.0f, 2.0f);
		backButton.getTransform().translate(PlayerLayout.subtitleMenuBackButtonPosition[0], PlayerLayout.subtitleMenuBackButtonPosition[1], PlayerLayout.subtitleMenuBackButtonPosition[2]);
		backButton.draw(camera);
		
		topLine.getTransform().reset();
		topLine.getTransform().scale(2.0f, 2.0f, 2.0f);
		topLine.getTransform().translate(PlayerLayout.subtitleMenuTopLinePosition[0], PlayerLayout.subtitleMenuTopLinePosition[1], PlayerLayout.subtitleMenuTopLinePosition[2]);
		topLine.draw(camera);		
		
		middleLine.getTransform().reset();
		middleLine.getTransform().scale(2.0f, 2.0f, 2.0f);
		middleLine.getTransform().translate(PlayerLayout.subtitleMenuMiddleLinePosition[0], PlayerLayout.subtitleMenuMiddleLinePosition[1], PlayerLayout.subtitleMenuMiddleLinePosition[2]);
		middleLine.draw(camera);	
		
		bottomLine.getTransform().reset();
		bottomLine.getTransform().scale(2.0f, 2.0f, 2.0f);
		bottomLine.getTransform().translate(PlayerLayout.subtitleMenuBottomLinePosition[0], PlayerLayout.subtitleMenuBottomLinePosition[1], PlayerLayout.subtitleMenuBottomLinePosition[2]);
		bottomLine.draw(camera);		
		
		// Restore the depth state for further drawing
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);				
	}	
	
	/**
	 * Only changes whether draw renders anything; button states and the selection are left as they
	 * are.
	 */
	public void setVisible(boolean enabled)
	{
		this.enabled = enabled;	
	}

}
