/*
 * Collects a name and email, then sends them with the current total score in one HTTP GET request.
 * Pressing Send only copies the fields into entryFields, shows a waiting message and sets
 * submitting to 1; submitScore makes the request from entryFields. On success the form is rebuilt
 * and the main canvas shown. On failure a Try Again command is added, which asks for another send
 * once per failure.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class ScoreSubmitForm extends Form
  implements CommandListener
{

  private Command cancelCommand;
  private Command retryCommand;
  private Command sendCommand;
  private TextField nameField;
  private TextField emailField;

  /** the name [0] and the email [1] last sent */
  String[] entryFields = {"", ""};
  /** the name kept with the score in the top score table */
  String initials;
  int attempts;
  int submitting;
  OneManArmy midlet;



  private HttpConnection connection;

  /**
   * Cancel stays on the form for its whole life and Send is added through showFields, while Try
   * Again appears only after a failed send.
   */
  ScoreSubmitForm(OneManArmy midlet)
  {
    super("Submit Points");

    this.midlet = midlet;

    retryCommand = new Command("Try Again", Command.SCREEN, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    sendCommand = new Command("Send", Command.OK, 1);
    nameField = new TextField("Name", "", 20, TextField.ANY);
    emailField = new TextField("Email", "", 40, TextField.EMAILADDR);
    addCommand(cancelCommand);
    showFields();
    setCommandListener(this);
  }

  /** lays out the name and email entry again, with what was entered before */
  private void showFields()
  {
    append(nameField);
    append(emailField);
    addCommand(sendCommand);
  }

  /**
   * Blocks until the server answers, since getResponseCode sends the request. Spaces in the name
   * become underscores before encoding, so "Ann Lee" is sent as "Ann_Lee".
   */
  public final void submitScore()
  {
    try
    {
        connection = (HttpConnection)Connector.open(new StringBuffer()
          .append("http://www.scores.example/backend/scoresubmission.asp?game=OneManArmy&name=")
          .append(MainCanvas.encodeParam(entryFields[0].replace(' ', '_')))
          .append("&score=")
          .append(midlet.gameScreen.totalScore)
          .append("&series=N240_320")
          .append("&email=")
          //the user's contact email
          .append(MainCanvas.encodeParam(entryFields[1]))
          //no country is collected, so null is passed
          .append("&country=")
          .append((String)null)
          //the user id
          .append("&UID=")
          .append(midlet.registration.uid)
          .toString());
      // anything but 200 is a failed send, which offers Try Again
      if (connection.getResponseCode() != HttpConnection.HTTP_OK)
        throw new IOException("score server answered " + connection.getResponseCode());

      // The text fields keep their last input, so re-adding them shows what was sent before.
      while(size() > 0)
        delete(size() - 1);
      removeCommand(retryCommand);
      showFields();
      // back to the main menu
      OneManArmy.screenState = 2;
      midlet.display.setCurrent(midlet.mainCanvas);
    } catch(Exception exception)
    {
      exception.printStackTrace();
      addCommand(retryCommand);
      while(size() >= 1)
        delete(size() - 1);
      // Resetting to 0 lets the next Try Again press bring attempts to 1 and ask for a resend;
      // further presses before another failure do nothing.
      attempts = 0;
      append("Connection Failed\n");
    } finally
    {
      try
      {
        connection.close();
      } catch(Exception exception)
      {
      }
    }
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if(command == cancelCommand)
    {
      while(size() > 0)
        delete(size() - 1);
      removeCommand(retryCommand);
      showFields();
      // Same main-menu state as after a successful send.
      OneManArmy.screenState = 2;
      midlet.display.setCurrent(midlet.mainCanvas);
      attempts = 0;
      return;
    }
    if (command == sendCommand)
    {
      entryFields[0] = nameField.getString();
      entryFields[1] = emailField.getString();
      // The name is kept apart from entryFields as the top score table entry.
      initials = entryFields[0];
      removeCommand(sendCommand);
      while(size() > 0)
        delete(size() - 1);
      append("Submitting your score please wait...");
      submitting = 1;
      return;
    }
    if (command == retryCommand)
    {
      attempts++;
      if (attempts == 1)
      {
        submitting = 1;

        // Keeps the first item on the form and removes the rest before showing the waiting text.
        while(size() > 1)
          delete(size() - 1);
        append("Submitting your score please wait...");
      }
    }
  }
}
