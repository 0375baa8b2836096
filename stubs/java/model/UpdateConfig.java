/** Stand-in for UpdateAppUtils' UpdateConfig (model.UpdateConfig): nothing is downloaded, so the settings are not used. */
package model;

public class UpdateConfig {

    public void setCheckWifi(boolean checkWifi) {
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
    }
}
