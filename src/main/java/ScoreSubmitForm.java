import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreSubmitForm extends Form
  implements CommandListener
{

  private Command cancelCommand;
  private Command retryCommand;

  String playerName;
  int attempts;
  int submitting;
  int score;
  OneManArmy game;



  private HttpConnection connection;

  ScoreSubmitForm(OneManArmy mc)
  {
    super("Submit Points");

    game = mc;

    retryCommand = new Command("Try Again", 1, 1);
    cancelCommand = new Command("Cancel", 3, 1);
    addCommand(cancelCommand);
    setCommandListener(this);
  }

  public final void submitScore()
  {
    try
    {
        connection = (HttpConnection)Connector.open(new StringBuffer()
          .append("http://www.scores.example/backend/scoresubmission.asp?game=OneManArmy&name=")
          .append(playerName.replace(' ', '_'))
          .append("&score=")
          .append(score)
          .append("&series=N240_320")
          .append("&email=")
          //the user's contact email
          .append(game.settings.email)
          //no country is collected, so null is passed
          .append("&country=")
          .append((String)null)
          //the user id
          .append("&UID=")
          .append(game.registration.uid)
          .toString());
      connection.getResponseCode();

      while(size() > 0)
        delete(size() - 1);
      removeCommand(retryCommand);
      // back to the high score screen
      OneManArmy.state = 2;
      game.display.setCurrent(game.mainScreen);
    } catch(Exception exception)
    {
      exception.printStackTrace();
      addCommand(retryCommand);
      while(size() >= 1)
        delete(size() - 1);
      attempts = 0;
      append("Connection Failed\n");
    }
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if(command == cancelCommand)
    {
      while(size() > 0)
        delete(size() - 1);
      removeCommand(retryCommand);
      OneManArmy.state = 2;
      game.display.setCurrent(game.mainScreen);
      attempts = 0;
      return;
    }
    if (command == retryCommand)
    {
      attempts++;
      if (attempts == 1)
      {
        submitting = 1;

        while(size() > 1)
          delete(size() - 1);
        append("Submitting your score please wait...");
      }
    }
  }
}
