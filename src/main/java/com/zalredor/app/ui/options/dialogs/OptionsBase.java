/*
 * Empty base class with no members; OptionsManager extends it.
 */
package com.zalredor.app.ui.options.dialogs;

public class OptionsBase {

}
