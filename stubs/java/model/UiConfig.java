/** Stand-in for UpdateAppUtils' UiConfig (model.UiConfig): keeps the dialog style it is given. */
package model;

public class UiConfig {

    private String uiType;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
