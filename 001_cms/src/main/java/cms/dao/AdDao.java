package cms.dao;

import cms.entity.Ad;

import fire.dao.Dao;

import java.util.List;

/**
 * 广告位管理
 */
public interface AdDao extends Dao<Ad, String> {
	/**
	 * 获取广告
	 * @param adareaId 广告位ID
	 * @return List<Ad>
	 */
	public List<Ad> getAdareaList(String adareaId);

	/**
	 * 获取有效期内的广告
	 * @param adareaId 广告位ID
	 * @return List<Ad>
	 */
	public List<Ad> getAdareaShowList(String adareaId);
}
