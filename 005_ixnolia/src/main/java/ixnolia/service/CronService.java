/*
 * Declares the Cron service type, adding nothing to the generic Service contract over Cron and
 * String.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Cron;

public interface CronService extends Service<Cron,String> {

}
