package elrirel;

import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class elrirelApp extends SingleFrameApplication
{
    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup()
    {
        show(new elrirelView(this));
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args)
    {
        launch(elrirelApp.class, args);
    }
}
