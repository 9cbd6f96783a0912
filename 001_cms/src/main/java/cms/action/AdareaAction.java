/*
 * Serves ad slots: execute shows either every ad of a slot or one ad chosen by a rotating index
 * stored on the slot, and click counts a click on an ad and redirects to its address. Both do
 * their counter read-modify-write under a lock on the class, so concurrent pv, click and index
 * updates in this JVM do not interleave.
 */
package cms.action;

import cms.entity.Ad;
import cms.entity.Adarea;
import cms.service.AdService;
import cms.service.AdareaService;

import fire.FireImpl;

import grapes.Grapes;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("unchecked")
public class AdareaAction extends BaseView{
    private Ad currentAd;// 当前显示广告
    private Adarea adarea; //广告位
    //服务类
    private AdService      adService     = (AdService) FireImpl.getServiceImpl("cms", "adServiceImpl");
    private AdareaService  adareaService = (AdareaService) FireImpl.getServiceImpl("cms", "adareaServiceImpl");
    
	
	/**
	 * A positive index parameter selects rotation. For example, with three ads and a stored slot
	 * index of 3, the index wraps to 0, ads[0] is shown with pv + 1, and 1 is saved back, so the
	 * next call shows ads[1]. Otherwise every listed ad gets pv + 1 and the whole list is exposed
	 * as adList. A slot with status 1 is reported as not existing.
	 */
	public String execute(){		
	    // 验证ID
        if(Grapes.isEmpty(this.getParameter("id"))) return text(getMessageValue("global.id_not_empty"));
        // Locking on the class object serializes every request for every slot across all instances
        // of this action; the early returns inside release the lock.
        synchronized (AdareaAction.class) {
        //获取当前广告位
	    adarea = (Adarea)adareaService.get(id);
	    // 如果广告位为null，直接返回
		if(adarea == null) return text(getMessageValue("global.data_not_exist"));
		// 如果广告位状态为1，直接返回
		if(adarea.getStatus().intValue() == 1) return text(getMessageValue("global.data_not_exist"));
		// 获取当前显示索引，0为全部显示，大于0为轮播显示
		Integer showIndex = Grapes.isInteger(getParameter("index"), 0);
		// 获取广告位下属广告
		List<Ad> info = adService.getAdareaShowList(id);
		// 如果是轮播模式显示
		if(showIndex > 0){
		    // 如果广告正常获取
		    if(Grapes.isNotEmpty(info)){
		        // 获取当前显示索引
		        Integer index = adarea.getIndex();
		        // 如果索引大于等于广告数量，重置为0
		        if(index >= info.size()) index = 0;
		        // 查询当前显示Ad
		        this.currentAd = info.get(index);
		        // 广告展示数+1
		        this.currentAd.setPv(this.currentAd.getPv() + 1);
		        //保存广告
		        adService.update(this.currentAd);
		        // 当前显示广告放入上下文
		        this.setAttribute("ad", this.currentAd);
		        // 索引+1，写回adarea
		        adarea.setIndex(index + 1);
		        // 保存广告位
                this.adareaService.update(adarea);
		    }
		}else{//如果是全部显示
		    // An empty list leaves adList unset, yet the slot and its template are still rendered
		    // below.
		    if(Grapes.isNotEmpty(info)){
		        // 如果广告正常获取
		        for(Ad ad : info){
		            // 广告展示数+1
		            ad.setPv(ad.getPv() + 1);
		            //保存广告
		            adService.update(ad);
		        }
		        // 广告列表放入上下文
		        this.setAttribute("adList", info);
		    }
		}
        }
		// 广告位放入上下文
		this.setAttribute("adarea", adarea);
		// 设置显示模板
		this.setTemplate(adarea.getTemplate());
		
		return "html";
	}

	
	/**
	 * 广告点击
	 * @return String
	 */
	public String click(){
	    // 验证ID
        if(Grapes.isEmpty(this.getParameter("id"))) return text(getMessageValue("global.id_not_empty"));
        // The click is counted under the same class lock as execute; the redirect runs after the
        // lock is released.
        synchronized (AdareaAction.class) {
        // 加载当前广告
        this.currentAd = (Ad)this.adService.get(id);
        // 验证广告
        if(this.currentAd == null) return text(getMessageValue("global.data_not_exist"));
        // 点击数+1
        this.currentAd.setClicks(this.currentAd.getClicks() + 1);
        // 保存
        this.adService.update(this.currentAd);
        }
        // 重定向到广告地址
        try{
            if(Grapes.isNotEmpty(this.currentAd.getUrl())){
                this.getResponse().sendRedirect(this.currentAd.getUrl());
            }else{
                // With no ad URL the visitor goes to the host URL; an IOException from the
                // redirect is ignored and none is returned either way.
                this.getResponse().sendRedirect(this.getHostUrl());
            }
        }catch(IOException e){
            // nothing 出错就不管了
        }
        return "none";
	}
}
