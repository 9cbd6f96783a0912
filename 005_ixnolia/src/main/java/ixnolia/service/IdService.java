/*
 * Declares the Id service type, adding nothing to the generic Service contract over Id and String.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Id;

public interface IdService extends Service<Id,String> {

}
