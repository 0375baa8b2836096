/** Stand-in for UpdateAppUtils' UiConfig (model.UiConfig): the stand-in's dialog is plain, so the style is not used. */
package model;

public class UiConfig {

    public void setUiType(String uiType) {
    }
}
