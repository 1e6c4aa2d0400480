/*
 * Holds one user order: its id, name and content, creation and pay times, amount, state and type
 * codes, account details, trade status text and invoice settings. It is a serializable bean; the
 * accessors store and return values unchanged, nothing links related fields, and toString renders
 * every field for logging.
 */
package com.yt.function.form;

import java.io.Serializable;

public class UserOrderBean implements Serializable {

	/**
	 * Pinned so serialized orders stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -611944550676201172L;
	
	/**
	 * The order id is a String and must be compared with equals, unlike userId and setMealId,
	 * which are ints.
	 */
	private String orderId;
	private String orderName;
	private String orderContent;
	/**
	 * createTime and payTime are unparsed strings, so their format is whatever the setter
	 * received.
	 */
	private String createTime;
	/**
	 * A float holds about seven significant digits: 19.9f prints as 19.9, while 12345678.9f rounds
	 * to 12345679 and prints as 1.2345679E7 in toString.
	 */
	private float money;
	/**
	 * orderState, studyType and payType are int codes with no range check; any integer set is
	 * stored.
	 */
	private int orderState;
	private int userId;
	private int setMealId;
	private String account;
	private String zfbNumber;
	private String payTime;
	/**
	 * tradeStatus and tradeStatusDisplay are set separately; nothing here derives one from the
	 * other or keeps them matching.
	 */
	private String tradeStatus;
	private String tradeStatusDisplay;
	private int studyType;
	private int payType;
	/**
	 * needInvoice and the invoice fields after it are independent; this class neither clears nor
	 * requires the invoice details based on needInvoice.
	 */
	private int needInvoice;
	private int invoiceHeadType;
	private int invoiceType;
	private String invoiceContent;
	private String invoiceHeadName;
	private int invoiceSend;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderContent() {
		return orderContent;
	}

	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSetMealId() {
		return setMealId;
	}

	public void setSetMealId(int setMealId) {
		this.setMealId = setMealId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getZfbNumber() {
		return zfbNumber;
	}

	public void setZfbNumber(String zfbNumber) {
		this.zfbNumber = zfbNumber;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getTradeStatusDisplay() {
		return tradeStatusDisplay;
	}

	public void setTradeStatusDisplay(String tradeStatusDisplay) {
		this.tradeStatusDisplay = tradeStatusDisplay;
	}

	public int getStudyType() {
		return studyType;
	}

	public void setStudyType(int studyType) {
		this.studyType = studyType;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getNeedInvoice() {
		return needInvoice;
	}

	public void setNeedInvoice(int needInvoice) {
		this.needInvoice = needInvoice;
	}

	public int getInvoiceHeadType() {
		return invoiceHeadType;
	}

	public void setInvoiceHeadType(int invoiceHeadType) {
		this.invoiceHeadType = invoiceHeadType;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getInvoiceHeadName() {
		return invoiceHeadName;
	}

	public void setInvoiceHeadName(String invoiceHeadName) {
		this.invoiceHeadName = invoiceHeadName;
	}

	public int getInvoiceSend() {
		return invoiceSend;
	}

	public void setInvoiceSend(int invoiceSend) {
		this.invoiceSend = invoiceSend;
	}

	@Override
	public String toString() {
		// Concatenates all twenty-one fields in declaration order; money uses Float's string form
		// and unset strings appear as null.
		return "UserOrderBean [orderId=" + orderId + ", orderName="
				+ orderName + ", orderContent=" + orderContent
				+ ", createTime=" + createTime + ", money=" + money
				+ ", orderState=" + orderState + ", userId=" + userId
				+ ", setMealId=" + setMealId + ", account=" + account
				+ ", zfbNumber=" + zfbNumber + ", payTime=" + payTime
				+ ", tradeStatus=" + tradeStatus + ", tradeStatusDisplay="
				+ tradeStatusDisplay + ", studyType=" + studyType
				+ ", payType=" + payType + ", needInvoice=" + needInvoice
				+ ", invoiceHeadType=" + invoiceHeadType + ", invoiceType="
				+ invoiceType + ", invoiceContent=" + invoiceContent
				+ ", invoiceHeadName=" + invoiceHeadName + ", invoiceSend="
				+ invoiceSend + "]";
	}

}
