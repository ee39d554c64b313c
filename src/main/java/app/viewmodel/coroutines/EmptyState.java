/*
 * Exposes a shared instance of a UiState subclass that declares no fields.
 */
package app.viewmodel.coroutines;

public final class EmptyState extends UiState {
    public static final EmptyState INSTANCE = new EmptyState();
}
