/*
 * Carries a user's profile and balances in a row whose id equals the user ID: nickname, signature,
 * keywords and description, plus Integer credit, score and gold and a BigDecimal deposit. The
 * onSave hook replaces any null among the four amounts with zero, and onUpdate reuses it, so
 * arithmetic on a record that went through either hook does not meet a null.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import java.math.BigDecimal;

/**
 * 用户详情(ID同用户ID)
 */
public class UserDetail extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 昵称
	protected String nickname;
	
	// 签名
	protected String sign;
	
	// 关键字
	protected String keywords;
	
	// 描述
	protected String description;
	
	// 信用
	protected Integer credit;
	
	// 积分
	protected Integer score;
	
	// 金币
	protected Integer gold;
	
	// 存款
	protected BigDecimal deposit;
	
	public String getNickname () {
		return nickname;
	}
	
	public void setNickname (String nickname) {
		this.nickname = nickname;
	}
	
	public String getSign () {
		return sign;
	}
	
	public void setSign (String sign) {
		this.sign = sign;
	}
	
	public String getKeywords () {
		return keywords;
	}
	
	public void setKeywords (String keywords) {
		this.keywords = keywords;
	}
	
	public String getDescription () {
		return description;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public Integer getCredit () {
		return credit;
	}
	
	public void setCredit (Integer credit) {
		this.credit = credit;
	}
	
	public Integer getScore () {
		return score;
	}
	
	public void setScore (Integer score) {
		this.score = score;
	}
	
	public Integer getGold () {
		return gold;
	}
	
	public void setGold (Integer gold) {
		this.gold = gold;
	}
	
	public BigDecimal getDeposit () {
		return deposit;
	}
	
	public void setDeposit (BigDecimal deposit) {
		this.deposit = deposit;
	}
	
	@Override
	@Transient
	public void onSave () {
		if (credit == null) {
			setCredit (0);
		}
		if (score == null) {
			setScore (0);
		}
		if (gold == null) {
			setGold (0);
		}
		if (deposit == null) {
			// BigDecimal.ZERO is used instead of 0 because deposit is a BigDecimal. Its scale is
			// 0, so equals against a value such as 0.00 returns false, while compareTo reports the
			// two as equal.
			setDeposit (BigDecimal.ZERO);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",nickname=" + nickname + ",sign=" + sign + ",keywords=" + keywords + ",description=" + description + ",credit=" + credit + ",score=" + score + ",gold=" + gold + ",deposit=" + deposit + "]";
	}
}
