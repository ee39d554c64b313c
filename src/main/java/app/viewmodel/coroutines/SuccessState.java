package app.viewmodel.coroutines;

public final class SuccessState extends UiState {
    /**
     * Single shared instance with no fields: the job finished.
     */
    public static final SuccessState INSTANCE = new SuccessState();
}
