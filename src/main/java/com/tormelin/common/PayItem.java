package com.tormelin.common;

/**
 * One way to pay that a payment guide offers: its title and icon, and what a click does (an
 * action type of RechargeDialogHelper and its action).
 */
public class PayItem {

	/**
	 * Immutable: every field is set once by the constructor.
	 */
	private final String title;
	private final String iconUrl;
	/**
	 * One of RechargeDialogHelper's action types; it says how action is read when the item is
	 * clicked.
	 */
	private final int actionType;
	private final String action;
	private final boolean lastUsed;

	public PayItem(String title, String iconUrl, int actionType, String action, boolean lastUsed) {
		this.title = title;
		this.iconUrl = iconUrl;
		this.actionType = actionType;
		this.action = action;
		this.lastUsed = lastUsed;
	}

	public String getTitle() {
		return title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getActionType() {
		return actionType;
	}

	public String getAction() {
		return action;
	}

	/** @return whether the user paid this way last time */
	public boolean isLastUsed() {
		return lastUsed;
	}
}
