/*
 * Holds one test paper result as a serializable bean with plain accessors and no checks: several
 * int ids, a title, a score, the commit date and time, buy values, an exam time, a string of error
 * question ids and read status.
 */
package com.yt.function.form;

import java.io.Serializable;

/**
 * The class does not override toString, so printing an instance shows the class name and hash code
 * rather than field values.
 */
public class TestPaperResultBean implements Serializable {

	private static final long serialVersionUID = 1511569719120175274L;
	
	/**
	 * pid, exampaperId, testExamPaperId, stuId and publishId are separate ints that start at 0
	 * until set.
	 */
	private int pid;
	private String title;
	private int exampaperId;
	private int testExamPaperId;
	private int stuId;
	private int publishId;
	private int score;
	private String commitDate;
	private String commitTime;
	private int hasBuy;
	private int buyPoint;
	/**
	 * A double, so fractional values are kept; nothing here fixes the unit.
	 */
	private double examTime;
	/**
	 * Kept as one string; this class does not split or parse it into separate ids.
	 */
	private String errorQuestionIds;
	private int hasRead;
	private String readDate;
	
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getExampaperId() {
		return exampaperId;
	}

	public void setExampaperId(int exampaperId) {
		this.exampaperId = exampaperId;
	}

	public int getTestExamPaperId() {
		return testExamPaperId;
	}

	public void setTestExamPaperId(int testExamPaperId) {
		this.testExamPaperId = testExamPaperId;
	}

	public int getStuId() {
		return stuId;
	}

	public void setStuId(int stuId) {
		this.stuId = stuId;
	}

	public int getPublishId() {
		return publishId;
	}

	public void setPublishId(int publishId) {
		this.publishId = publishId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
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

	public int getHasBuy() {
		return hasBuy;
	}

	public void setHasBuy(int hasBuy) {
		this.hasBuy = hasBuy;
	}

	public int getBuyPoint() {
		return buyPoint;
	}

	public void setBuyPoint(int buyPoint) {
		this.buyPoint = buyPoint;
	}

	public double getExamTime() {
		return examTime;
	}

	public void setExamTime(double examTime) {
		this.examTime = examTime;
	}

	public String getErrorQuestionIds() {
		return errorQuestionIds;
	}

	public void setErrorQuestionIds(String errorQuestionIds) {
		this.errorQuestionIds = errorQuestionIds;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

}
