/*
 * Holds one user account: username, password and salt, email and mobile with their verify flags,
 * group and inviter, lock state and expiry, login counters and IPs, registration data, an avatar
 * path and a WKT point. Two extra references, userDetail and userGroup, are bare holders that
 * callers fill; nothing in the class loads them. The onSave hook gives the seven Integer flags and
 * counters 0 when null, onUpdate repeats it, and getSmallAvatarUrl derives an avatar address from
 * the stored path.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import ixnolia.util.UserCenterCommon;

/**
 * 用户
 */
public class User extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 头像尺寸标识
	public static final String[] AVATAR_TYPES = { "small", "middle", "big" };
	
	// 平台创建者用户ID(可见全部权限)
	public static final String PLAT_CREATOR_ID = "1";
	
	// 用户名(小写)
	protected String username;
	
	// 密码
	protected String password;
	
	// 密码盐
	protected String salt;
	
	// 邮箱(小写)
	protected String email;
	
	// 邮箱是否验证 0:否 1:是
	protected Integer emailVerify;
	
	// 手机
	protected String mobile;
	
	// 手机是否验证 0:否 1:是
	protected Integer mobileVerify;
	
	// 用户组ID
	protected String groupId;
	
	// 邀请用户ID
	protected String invite;
	
	// 是否锁定 0:否 1:是
	protected Integer isLock;
	
	// 锁定时间
	protected Long lockTime;
	
	// 锁定时长(分钟)
	protected Integer lockExpiry;
	
	// 登录失败次数
	protected Integer loginFailureCount;
	
	// 是否允许重复登录 0:否 1:是
	protected Integer isRepeated;
	
	// 登录次数
	protected Integer count;
	
	// 本次登录IP
	protected String loginIp;
	
	// 本次登录时间
	protected Long loginTime;
	
	// 上次登录IP
	protected String lastIp;
	
	// 上次登录时间
	protected Long lastTime;
	
	// 注册IP
	protected String regIp;
	
	// 注册时间
	protected Long regTime;
	
	// 头像(相对路径)
	protected String avatar;
	
	// 位置(WKT点)
	protected String wkt;
	
	public String getUsername () {
		return username;
	}
	
	/**
	 * Stores the argument as given. The field notes say usernames and emails are lowercase, but
	 * neither this setter nor setEmail lowers anything, so callers must pass values already
	 * lowercased.
	 */
	public void setUsername (String username) {
		this.username = username;
	}
	
	public String getPassword () {
		return password;
	}
	
	public void setPassword (String password) {
		this.password = password;
	}
	
	public String getSalt () {
		return salt;
	}
	
	public void setSalt (String salt) {
		this.salt = salt;
	}
	
	public String getEmail () {
		return email;
	}
	
	public void setEmail (String email) {
		this.email = email;
	}
	
	public Integer getEmailVerify () {
		return emailVerify;
	}
	
	public void setEmailVerify (Integer emailVerify) {
		this.emailVerify = emailVerify;
	}
	
	public String getMobile () {
		return mobile;
	}
	
	public void setMobile (String mobile) {
		this.mobile = mobile;
	}
	
	public Integer getMobileVerify () {
		return mobileVerify;
	}
	
	public void setMobileVerify (Integer mobileVerify) {
		this.mobileVerify = mobileVerify;
	}
	
	public String getGroupId () {
		return groupId;
	}
	
	public void setGroupId (String groupId) {
		this.groupId = groupId;
	}
	
	public String getInvite () {
		return invite;
	}
	
	public void setInvite (String invite) {
		this.invite = invite;
	}
	
	public Integer getIsLock () {
		return isLock;
	}
	
	/**
	 * isLock is a 0/1 flag only; lockTime and lockExpiry are separate fields, and setting the flag
	 * alone changes neither of them.
	 */
	public void setIsLock (Integer isLock) {
		this.isLock = isLock;
	}
	
	public Long getLockTime () {
		return lockTime;
	}
	
	public void setLockTime (Long lockTime) {
		this.lockTime = lockTime;
	}
	
	public Integer getLockExpiry () {
		return lockExpiry;
	}
	
	public void setLockExpiry (Integer lockExpiry) {
		this.lockExpiry = lockExpiry;
	}
	
	public Integer getLoginFailureCount () {
		return loginFailureCount;
	}
	
	public void setLoginFailureCount (Integer loginFailureCount) {
		this.loginFailureCount = loginFailureCount;
	}
	
	public Integer getIsRepeated () {
		return isRepeated;
	}
	
	public void setIsRepeated (Integer isRepeated) {
		this.isRepeated = isRepeated;
	}
	
	/**
	 * count is the login total, an Integer that becomes 0 once onSave runs on a null; nothing in
	 * this class increments it.
	 */
	public Integer getCount () {
		return count;
	}
	
	public void setCount (Integer count) {
		this.count = count;
	}
	
	public String getLoginIp () {
		return loginIp;
	}
	
	public void setLoginIp (String loginIp) {
		this.loginIp = loginIp;
	}
	
	public Long getLoginTime () {
		return loginTime;
	}
	
	public void setLoginTime (Long loginTime) {
		this.loginTime = loginTime;
	}
	
	public String getLastIp () {
		return lastIp;
	}
	
	public void setLastIp (String lastIp) {
		this.lastIp = lastIp;
	}
	
	public Long getLastTime () {
		return lastTime;
	}
	
	public void setLastTime (Long lastTime) {
		this.lastTime = lastTime;
	}
	
	public String getRegIp () {
		return regIp;
	}
	
	public void setRegIp (String regIp) {
		this.regIp = regIp;
	}
	
	public Long getRegTime () {
		return regTime;
	}
	
	public void setRegTime (Long regTime) {
		this.regTime = regTime;
	}
	
	public String getAvatar () {
		return avatar;
	}
	
	public void setAvatar (String avatar) {
		this.avatar = avatar;
	}
	
	public String getWkt () {
		return wkt;
	}
	
	public void setWkt (String wkt) {
		this.wkt = wkt;
	}
	
	// 用户详情
	protected UserDetail userDetail;
	
	// 用户组
	protected UserGroup userGroup;
	
	/**
	 * Plain holder for the detail row whose id equals this user's id, per UserDetail's own note.
	 * It is null until a caller sets it.
	 */
	@Transient
	public UserDetail getUserDetail () {
		return userDetail;
	}
	
	@Transient
	public void setUserDetail (UserDetail userDetail) {
		this.userDetail = userDetail;
	}
	
	/**
	 * Likewise holds the group matching groupId only after a caller sets it. Changing groupId does
	 * not refresh this field, so the two can disagree.
	 */
	@Transient
	public UserGroup getUserGroup () {
		return userGroup;
	}
	
	@Transient
	public void setUserGroup (UserGroup userGroup) {
		this.userGroup = userGroup;
	}
	
	/**
	 * 小头像地址
	 */
	@Transient
	public String getSmallAvatarUrl () {
		// Passes the stored relative path and AVATAR_TYPES[0], which is "small", to
		// UserCenterCommon.getAvatarUrl; reordering that array would change which size this
		// returns.
		return UserCenterCommon.getAvatarUrl (avatar, AVATAR_TYPES[0]);
	}
	
	@Override
	@Transient
	public void onSave () {
		// Each null check stands alone, so values already set, such as a count of 12, pass through
		// untouched and only missing ones become 0.
		if (emailVerify == null) {
			setEmailVerify (0);
		}
		if (mobileVerify == null) {
			setMobileVerify (0);
		}
		if (isLock == null) {
			setIsLock (0);
		}
		if (lockExpiry == null) {
			setLockExpiry (0);
		}
		if (loginFailureCount == null) {
			setLoginFailureCount (0);
		}
		if (isRepeated == null) {
			setIsRepeated (0);
		}
		if (count == null) {
			setCount (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Reusing onSave means a record loaded with a null counter, say count, also gets 0 on its
		// next update.
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",username=" + username + ",password=" + password + ",salt=" + salt + ",email=" + email + ",emailVerify=" + emailVerify + ",mobile=" + mobile + ",mobileVerify=" + mobileVerify + ",groupId=" + groupId + ",invite=" + invite + ",isLock=" + isLock + ",lockTime=" + lockTime + ",lockExpiry=" + lockExpiry + ",loginFailureCount=" + loginFailureCount + ",isRepeated=" + isRepeated + ",count=" + count + ",loginIp=" + loginIp + ",loginTime=" + loginTime + ",lastIp=" + lastIp + ",lastTime=" + lastTime + ",regIp=" + regIp + ",regTime=" + regTime + ",avatar=" + avatar + ",wkt=" + wkt + "]";
	}
}
