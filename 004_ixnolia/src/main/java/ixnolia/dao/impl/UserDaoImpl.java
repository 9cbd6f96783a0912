/*
 * Manages User rows. Deleting a user also removes its avatar image files. Paging filters by group,
 * lock state, and login and registration date ranges, and, when a wkt point is given, orders by
 * distance and can limit to a radius.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

import ixnolia.dao.UserDao;
import ixnolia.entity.User;
import ixnolia.util.UserCenterCommon;

public class UserDaoImpl extends DaoImpl<User, String> implements UserDao {

	/**
	 * Base directory against which avatar file paths are resolved, two levels up.
	 */
	private String resourcePath = Grapes.getResourcePath(this);
	
	public void delete(User entity) {
		File file = null;
		// The file for each avatar type is removed if present, before the row itself is deleted.
		for(String type : User.AVATAR_TYPES) {
			file = new File(resourcePath + "../../" + UserCenterCommon.getAvatarUrl(entity.getAvatar(), type));
			if(file.exists()) {
				file.delete();
			}
		}
		super.delete(entity);
	}

	public Pager findPager(Map<String, String> param, Pager pager) {
		String field = "", wkt = null;
		if(Grapes.isNotEmpty(param.get("wkt"))) {
			wkt = param.get("wkt");
			// The planar distance between the stored and the given point is multiplied by 100000
			// and truncated to an unsigned integer. Ordering first by 'distance is null' puts rows
			// without a point last.
			field = ", CAST(truncate(SQRT( POW(ABS(X(GEOMFROMTEXT(wkt))-X(GEOMFROMTEXT(:wkt))), 2)" +
                    " + POW(ABS(Y(GEOMFROMTEXT(wkt))-Y(GEOMFROMTEXT(:wkt))), 2)" +
                    " )*100000, 0) AS UNSIGNED) AS distance";
			param.put("orderBy", "distance is null,distance");
			param.put("order", "asc");
		}
		
		StringBuffer sb = new StringBuffer("select *"+ field +" from `" + getTable() + "`");
		if(Grapes.isNotEmpty(param)) {
			if(Grapes.isNotEmpty(param.get("groupId"))) {
				sb = Compose.isWhere(sb, "and").append(" group_id=:groupId");
			}
			if(Grapes.isNotEmpty(param.get("isLock"))) {
				sb = Compose.isWhere(sb, "and").append(" is_lock=:isLock");
			}
			if(Grapes.isNotEmpty(param.get("startDateLogin"))
				&&
				Grapes.isNotEmpty(param.get("endDateLogin"))
			) {
				// The start date is widened to its day's start and the end date to its day's end.
				// The range is applied only when start is before end.
				Long start = Dates.parseLong(Dates.getStartHHmmss(param.get("startDateLogin")));
				Long end = Dates.parseLong(Dates.getEndHHmmss(param.get("endDateLogin")));
				if(start < end) {
					sb = Compose.isWhere(sb, "and")
							.append(" (login_time>="+ start +" and login_time<"+ end +")");
				}
			}
			// These keys are removed so they are not handed to super.findPager with the rest of
			// the map.
			param.remove("startDateLogin");
			param.remove("endDateLogin");
			if(Grapes.isNotEmpty(param.get("startDateReg"))
				&&
				Grapes.isNotEmpty(param.get("endDateReg"))
			) {
				Long start = Dates.parseLong(Dates.getStartHHmmss(param.get("startDateReg")));
				Long end = Dates.parseLong(Dates.getEndHHmmss(param.get("endDateReg")));
				if(start < end) {
					sb = Compose.isWhere(sb, "and")
							.append(" (reg_time>="+ start +" and reg_time<"+ end +")");
				}
			}
			param.remove("startDateReg");
			param.remove("endDateReg");
			// A radius is used only together with a wkt point.
			if(Grapes.isNotEmpty(wkt) && Grapes.isNotEmpty(param.get("radius"))) {
				BigDecimal dis = null;
			    StringBuilder sb1 = new StringBuilder();
			    StringBuilder sb2 = new StringBuilder();
			    dis = new BigDecimal(param.get("radius"));
				// Radius shares the distance scale: '2500' becomes 0.02500 at scale 5, rounding
				// mode 5 being half-down.
				dis = dis.divide(new BigDecimal("100000"), 5, 5);
				
                // A square of side 2 × dis around the given point first selects candidates through
                // INTERSECTS. Then the Euclidean check in sb2 keeps only points strictly within
                // dis.
                sb1.append(" INTERSECTS(GEOMFROMTEXT(wkt), GEOMFROMTEXT(CONCAT('POLYGON((',")
                .append("\tX(GEOMFROMTEXT(:wkt)) - ").append(dis).append(",' ',Y(GEOMFROMTEXT(:wkt)) - ").append(dis).append(",',',")
                .append("\tX(GEOMFROMTEXT(:wkt)) + ").append(dis).append(",' ',Y(GEOMFROMTEXT(:wkt)) - ").append(dis).append(",',',")
                .append("\tX(GEOMFROMTEXT(:wkt)) + ").append(dis).append(",' ',Y(GEOMFROMTEXT(:wkt)) + ").append(dis).append(",',',")
                .append("\tX(GEOMFROMTEXT(:wkt)) - ").append(dis).append(",' ',Y(GEOMFROMTEXT(:wkt)) + ").append(dis).append(",',',")
                .append("\tX(GEOMFROMTEXT(:wkt)) - ").append(dis).append(",' ',Y(GEOMFROMTEXT(:wkt)) - ").append(dis).append(",'))'")
                .append(")))");
                
                sb2.append(" and SQRT(\tPOW(ABS(X(GEOMFROMTEXT(wkt))-X(GEOMFROMTEXT(:wkt))), 2)")
                .append(" + POW(ABS(Y(GEOMFROMTEXT(wkt))-Y(GEOMFROMTEXT(:wkt))), 2)")
                .append(")<").append(dis);
                
                sb = Compose.isWhere(sb, "and")
                		.append(sb1.toString())
                		.append(sb2.toString());
			}
		}
		
		pager = super.findPager(sb, param, pager);

		return pager;
	}
}
