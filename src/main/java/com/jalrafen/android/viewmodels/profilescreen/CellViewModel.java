/*
 * A profile-screen cell view model holding seven string fields, read and written through getters
 * and setters. Equality, hashing and toString all cover those seven fields and leave the inherited
 * childList out.
 */
package com.jalrafen.android.viewmodels.profilescreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class CellViewModel extends AProfilePageChildViewModel {

	private String title;
	private String subTitle;
	private String targetUrl;
	private String iconUrl;
	private String action;
	/**
	 * This field is read and written only through getDisclosureIndicator and
	 * setDisclosureIndicator.
	 */
	private String disclosureindicator;
	/**
	 * It has a setter but no getter here, yet it still counts in equals, hashCode and toString.
	 */
	private String highlightSubTitle;

	/**
	 * Each field is compared null-safely, and childList is ignored, so two cells with different
	 * children still compare equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if(obj == null) return false;
		// instanceof also accepts subclasses, but because equals and hashCode are final,
		// subclasses cannot change the comparison.
		if(!(obj instanceof CellViewModel)) return false;
		CellViewModel other = (CellViewModel) obj;
		return Objects.equal(title, other.title) &&
				Objects.equal(subTitle, other.subTitle) &&
				Objects.equal(targetUrl, other.targetUrl) &&
				Objects.equal(iconUrl, other.iconUrl) &&
				Objects.equal(action, other.action) &&
				Objects.equal(disclosureindicator, other.disclosureindicator) &&
				Objects.equal(highlightSubTitle, other.highlightSubTitle);
	}

	@Override
	public final int hashCode() {
		// It hashes the same seven fields that equals compares, so equal cells always get equal
		// hashes.
		return Arrays.hashCode(new Object[] {title, subTitle, targetUrl, iconUrl, action, disclosureindicator, highlightSubTitle});
	}

	@Override
	public final String toString() {
		// Values are printed without names, in this order rather than field order. For example, a
		// cell with title "T" and subTitle "S" prints CellViewModel{S, null, null, T, null, null,
		// null}.
		MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
		toStringHelper.addValue(subTitle);
		toStringHelper.addValue(iconUrl);
		toStringHelper.addValue(targetUrl);
		toStringHelper.addValue(title);
		toStringHelper.addValue(action);
		toStringHelper.addValue(disclosureindicator);
		toStringHelper.addValue(highlightSubTitle);
		return toStringHelper.toString();
	}

	public final String getAction() {
		return action;
	}

	public final String getDisclosureIndicator() {
		return disclosureindicator;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getSubTitle() {
		return subTitle;
	}

	public final String getTargetUrl() {
		return targetUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAction(String action) {
		this.action = action;
	}

	public final void setDisclosureIndicator(String disclosureindicator) {
		this.disclosureindicator = disclosureindicator;
	}

	public final void setHighlightSubTitle(String highlightSubTitle) {
		this.highlightSubTitle = highlightSubTitle;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public final void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
}
