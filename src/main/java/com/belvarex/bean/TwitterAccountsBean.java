/*
 * An account entry: the common item fields plus the account name.
 */
package com.belvarex.bean;

public class TwitterAccountsBean extends ItemBean {
	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
