/*
 * Holds one submitted homework record: ids, commit and modify dates, scoring flags, submitted text
 * and audio references, a list of SentenceBean entries and unit details. It is a plain
 * serializable bean; values pass through the accessors unchanged, with no validation or
 * conversion, and toString renders most of the fields for logging.
 */
package com.yt.function.form;

import java.io.Serializable;
import java.util.List;

public class HomeworkResultBean implements Serializable {

	/**
	 * Pinned so serialized instances written earlier can still be read after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -6544303018128664924L;
	/**
	 * pid, homeworkId and publishId are separate int ids; each starts at 0 until set, so 0 cannot
	 * be told apart from an unset id here.
	 */
	private int pid;
	private int homeworkId;
	/**
	 * The commit date and time are kept as two separate strings, neither parsed nor combined in
	 * this class.
	 */
	private String commitDate;
	private String commitTime;
	private int publishId;
	private int state;
	private String motifyDate;
	
	/**
	 * starCount, hasGood and hasStep are plain ints with no range check; any value the setter
	 * receives is stored as is.
	 */
	private int starCount;
	private int hasGood;
	private int hasStep;
	
	
	private String thMotifyContent;
	
	private String commitContent;
	/**
	 * audioName and audioPath are stored independently, so nothing here keeps a name and its path
	 * in step.
	 */
	private String audioName;
	private String audioPath;
	private String thAudioName;
	
	private int hasRead;
	
	private String thName;
	private String homeworkTitle;
	private String content;
	private String desc;
	/**
	 * Null until set; the getter hands back the same list reference the setter received, so
	 * changes made through it show up in this bean.
	 */
	private List<SentenceBean> sentenceBeans;
	private int type;
	/**
	 * A second name and path pair, separate from audioName and audioPath and likewise not kept in
	 * step.
	 */
	private String originAudioName;
	private String originAudiopath;
	/**
	 * Like the other dates, kept as an unparsed string.
	 */
	private String readDate;
	
	private int unitId;
	private String unitName;
	
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(int homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getCommitDate() {
		return commitDate;
	}

	public void setCommitDate(String commitDate) {
		this.commitDate = commitDate;
	}

	public String getCommitTime() {
		return commitTime;
	}

	public void setCommitTime(String commitTime) {
		this.commitTime = commitTime;
	}

	public int getPublishId() {
		return publishId;
	}

	public void setPublishId(int publishId) {
		this.publishId = publishId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMotifyDate() {
		return motifyDate;
	}

	public void setMotifyDate(String motifyDate) {
		this.motifyDate = motifyDate;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public int getHasGood() {
		return hasGood;
	}

	public void setHasGood(int hasGood) {
		this.hasGood = hasGood;
	}

	public int getHasStep() {
		return hasStep;
	}

	public void setHasStep(int hasStep) {
		this.hasStep = hasStep;
	}

	public String getThMotifyContent() {
		return thMotifyContent;
	}

	public void setThMotifyContent(String thMotifyContent) {
		this.thMotifyContent = thMotifyContent;
	}

	public String getCommitContent() {
		return commitContent;
	}

	public void setCommitContent(String commitContent) {
		this.commitContent = commitContent;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getThAudioName() {
		return thAudioName;
	}

	public void setThAudioName(String thAudioName) {
		this.thAudioName = thAudioName;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public String getThName() {
		return thName;
	}

	public void setThName(String thName) {
		this.thName = thName;
	}

	public String getHomeworkTitle() {
		return homeworkTitle;
	}

	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<SentenceBean> getSentenceBeans() {
		return sentenceBeans;
	}

	public void setSentenceBeans(List<SentenceBean> sentenceBeans) {
		this.sentenceBeans = sentenceBeans;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOriginAudioName() {
		return originAudioName;
	}

	public void setOriginAudioName(String originAudioName) {
		this.originAudioName = originAudioName;
	}

	public String getOriginAudiopath() {
		return originAudiopath;
	}

	public void setOriginAudiopath(String originAudiopath) {
		this.originAudiopath = originAudiopath;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * Lists fields in a fixed order ending with sentenceBeans, which renders through the list's
	 * toString and so through each SentenceBean's toString; readDate, unitId and unitName are not
	 * included.
	 */
	@Override
	public String toString() {
		return "HomeworkResultBean [pid=" + pid + ", homeworkId="
				+ homeworkId + ", commitDate=" + commitDate + ", commitTime="
				+ commitTime + ", publishId=" + publishId + ", state=" + state
				+ ", motifyDate=" + motifyDate + ", starCount=" + starCount
				+ ", hasGood=" + hasGood + ", hasStep=" + hasStep
				+ ", thMotifyContent=" + thMotifyContent + ", commitContent="
				+ commitContent + ", audioName=" + audioName + ", audioPath="
				+ audioPath + ", thAudioName=" + thAudioName + ", hasRead="
				+ hasRead + ", thName=" + thName + ", homeworkTitle="
				+ homeworkTitle + ", content=" + content + ", desc=" + desc
				+ ", type=" + type + ", originAudioName=" + originAudioName
				+ ", originAudiopath=" + originAudiopath + ", sentenceBeans="
				+ sentenceBeans + "]";
	}

}
