/*
 * Describes one sentence entry: its ids, type, text, audio name and path, a fileTime value and
 * several text labels. It is a serializable bean whose accessors store and return values
 * unchanged, and whose toString renders every field.
 */
package com.yt.function.form;

import java.io.Serializable;

public class SentenceBean implements Serializable {

	private static final long serialVersionUID = 7907679053921742352L;

	private int senId;
	private String sentenceType;
	private String audioName;
	private String audioPath;
	private String senContent;
	/**
	 * Kept as a double, so fractional values survive; 2.5 prints as 2.5 and a whole 3 prints as
	 * 3.0 in toString.
	 */
	private double fileTime;
	private String senAsr;
	/**
	 * Stored as an int with no range check, so any integer set here is kept as is.
	 */
	private int useGoogle;
	private int senSectionId;
	private String templateName;
	private String pitchName;
	private String senBookType;
	private int bId;
	private String senRole;
	public int getSenId() {
		return senId;
	}
	public void setSenId(int senId) {
		this.senId = senId;
	}
	public String getSentenceType() {
		return sentenceType;
	}
	public void setSentenceType(String sentenceType) {
		this.sentenceType = sentenceType;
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
	public String getSenContent() {
		return senContent;
	}
	public void setSenContent(String senContent) {
		this.senContent = senContent;
	}
	public double getFileTime() {
		return fileTime;
	}
	public void setFileTime(double fileTime) {
		this.fileTime = fileTime;
	}
	public String getSenAsr() {
		return senAsr;
	}
	public void setSenAsr(String senAsr) {
		this.senAsr = senAsr;
	}
	public int getUseGoogle() {
		return useGoogle;
	}
	public void setUseGoogle(int useGoogle) {
		this.useGoogle = useGoogle;
	}
	public int getSenSectionId() {
		return senSectionId;
	}
	public void setSenSectionId(int senSectionId) {
		this.senSectionId = senSectionId;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public String getPitchName() {
		return pitchName;
	}
	public void setPitchName(String pitchName) {
		this.pitchName = pitchName;
	}
	public String getSenBookType() {
		return senBookType;
	}
	public void setSenBookType(String senBookType) {
		this.senBookType = senBookType;
	}
	/**
	 * The accessor names keep a lowercase b after get and set, following the field name bId, so
	 * code that finds them by name must use getbId and setbId exactly.
	 */
	public int getbId() {
		return bId;
	}
	public void setbId(int bId) {
		this.bId = bId;
	}
	public String getSenRole() {
		return senRole;
	}
	public void setSenRole(String senRole) {
		this.senRole = senRole;
	}
	@Override
	public String toString() {
		// Lists all fourteen fields in declaration order; null strings show as the text null.
		return "SentenceBean [senId=" + senId + ", sentenceType="
				+ sentenceType + ", audioName=" + audioName + ", audioPath="
				+ audioPath + ", senContent=" + senContent + ", fileTime="
				+ fileTime + ", senAsr=" + senAsr + ", useGoogle=" + useGoogle
				+ ", senSectionId=" + senSectionId + ", templateName="
				+ templateName + ", pitchName=" + pitchName + ", senBookType="
				+ senBookType + ", bId=" + bId + ", senRole=" + senRole + "]";
	}

}
