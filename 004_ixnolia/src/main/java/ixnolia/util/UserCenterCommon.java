/*
 * Derives an avatar name from a user id by hashing, and builds an avatar file name with an
 * optional size tag placed before the extension.
 */
package ixnolia.util;

import grapes.Files;
import grapes.Grapes;
import grapes.secret.MD5;

public class UserCenterCommon {
	public static String getAvatarName(String ssinfo_uid) {
		// Keeps characters 8 through 27 of the digest string, so the name is 20 characters long.
		return MD5.encrypt("avatar_" + ssinfo_uid).substring(8, 28);
	}
	
	public static String getAvatarUrl(String avatarName,  String sizeTag) {
		String title=Files.format(avatarName);
		title=Grapes.substringBeforeLast(title, ".",false);
		if (Grapes.isEmpty(title)) {
			return null;
		}
		StringBuffer sb = new StringBuffer(title);
		if (Grapes.isNotEmpty(sizeTag)) {
			sb.append("_"+sizeTag);
		}
		sb.append("."+Files.getExte(avatarName));
		return sb.toString();
	}
}
