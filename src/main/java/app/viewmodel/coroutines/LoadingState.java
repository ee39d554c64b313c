/*
 * Exposes a shared instance of a UiState subclass with no fields of its own.
 */
package app.viewmodel.coroutines;

public final class LoadingState extends UiState {
    public static final LoadingState INSTANCE = new LoadingState();
}
