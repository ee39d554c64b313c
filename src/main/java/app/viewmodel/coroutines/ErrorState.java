package app.viewmodel.coroutines;

public final class ErrorState extends UiState {
    /**
     * Single shared instance with no fields. It carries no error details.
     */
    public static final ErrorState INSTANCE = new ErrorState();
}
