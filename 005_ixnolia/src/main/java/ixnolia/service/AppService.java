/*
 * Declares the App service type, adding nothing to the generic Service contract over App and
 * String.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.App;

public interface AppService extends Service<App,String> {

}
