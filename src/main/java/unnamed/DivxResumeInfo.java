/*
 * Holds where to resume playback: the position, the title, chapter, audio and subtitle indexes,
 * and a name and path that are set only through setters.
 */
package unnamed;

import android.media.Metadata;

public class DivxResumeInfo {
	private static final String TAG = "DivxResumeInfo";
	private static final boolean DEBUG = false;
	private String name;
	private String path;
	private long position;
	private int titleIndex;
	private int chapterIndex;
	private int audioIndex;
	private int subtitleIndex;

	public DivxResumeInfo() {
	}

	/**
	 * Reads the position and the four indexes from Metadata keys 41 to 45, in that order; name and
	 * path stay null.
	 */
	public DivxResumeInfo(Metadata message) {
		this.position = message.getLong(41);
		this.titleIndex = message.getInt(42);
		this.chapterIndex = message.getInt(43);
		this.audioIndex = message.getInt(44);
		this.subtitleIndex = message.getInt(45);
	}

	public int getSubtitleIndex() {
		return subtitleIndex;
	}

	public void setSubtitleIndex(int subtitleIndex) {
		this.subtitleIndex = subtitleIndex;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPosition() {
		return position;
	}

	public void setTitleIndex(int titleIndex) {
		this.titleIndex = titleIndex;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getTitleIndex() {
		return titleIndex;
	}

	public void setAudioIndex(int audioIndex) {
		this.audioIndex = audioIndex;
	}

	public String getPath() {
		return path;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public int getAudioIndex() {
		return audioIndex;
	}
}
