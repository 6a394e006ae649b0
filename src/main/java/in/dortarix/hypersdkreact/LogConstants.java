/*
 * String constants for log entries: a tracker label, info and error levels, and a subcategory.
 */
package in.dortarix.hypersdkreact;

final class LogConstants {

	static final String SDK_TRACKER_LABEL = "hyper_sdk_react";
	static final String LEVEL_INFO = "info";
	static final String LEVEL_ERROR = "error";
	static final String SUBCATEGORY_HYPER_SDK = "hypersdk";

	public LogConstants() {}

}
