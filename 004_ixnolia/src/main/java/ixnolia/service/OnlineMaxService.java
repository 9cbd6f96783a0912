/*
 * Service contract for OnlineMax entities, adding getMaxList and getMax on top of Service.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.OnlineMax;

public interface OnlineMaxService extends Service<OnlineMax, String> {
	
	public List<OnlineMax> getMaxList();
	
	public OnlineMax getMax();
	
}
