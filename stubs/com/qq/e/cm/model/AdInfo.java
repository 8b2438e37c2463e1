// Stand-in for the ad platform client's ad record (not served anywhere): the fields that the ad
// screens read.
package com.qq.e.cm.model;

public class AdInfo {
	/** Image addresses separated by ';'. */
	public String imageUrls;
	public String clickUrl;
	public String showReport;
	public String clickReport;
}
