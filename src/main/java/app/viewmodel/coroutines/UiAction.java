/*
 * Three shared constants of a class that declares no fields, so they differ only by reference.
 */
package app.viewmodel.coroutines;

import wallet.market.data.ComposeStateUtil;

public final class UiAction extends ComposeStateUtil {
    public static final UiAction ONE = new UiAction();
    public static final UiAction TWO = new UiAction();
    public static final UiAction THREE = new UiAction();
}
