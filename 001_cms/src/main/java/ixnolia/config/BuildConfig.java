package ixnolia.config;

import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.tools.Server;

import java.util.Map;

public class BuildConfig extends Config {

    public static String ID = "1", NAME = "IxnoLiaCMS", DESCRIPTION = "2019", VERSION = "4.0", RELEASE = "20191002", CHECK_URL = "http://www.cms-vendor.example/cms/check!auth.gen";

    public BuildConfig(Map<String, Object> config) {
        logger.info(getVersion());
        reportInstallation(config);
    }

    /**
     * Sends the site's details to the check service when "check" is enabled and the service is reachable.
     */
    private void reportInstallation(Map<String, Object> config) {
        if (!((Boolean) config.get("check"))) return;
        if (!Grapes.isPing("http://www.cms-vendor.example/")) return;
        StringBuffer report = new StringBuffer(CHECK_URL);
        report.append("?id").append("=").append(ID);
        report.append("&domain").append("=").append(config.get("host"));
        report.append("&title").append("=").append(Grapes.ascii(config.get("title") + ""));
        report.append("&email").append("=").append(config.get("email"));
        report.append("&company").append("=").append(Grapes.ascii(config.get("company") + ""));
        report.append("&remark").append("=").append(Grapes.ascii(Server.getServerIP()));
        HTTP.get(report.toString());
    }

    public static String getVersion() {
        return NAME + " " + VERSION + "(" + RELEASE + ")";
    }

    public static void main(String[] args) {
        System.out.println(getVersion());
    }
}
