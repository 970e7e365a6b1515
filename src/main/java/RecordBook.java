import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The bouts played and won, and the Global Scorecard kept by the score server. The server's
 * address is the jar's Score-Server-URL attribute. It answers plain text, one row a line, the
 * name and the score split by a tab, best score first.
 */
final class RecordBook
{
    /**
     * Rows of {name, score}, read by HighScoreCanvas.
     */
    static String[][] records;
    RoundController controller;
    String country;
    int boutsPlayed;
    int boutsWon;

    /**
     * Sends the bouts won under the chosen country, then shows the list the server answers.
     */
    final void submit()
    {
        // Screen 5 drops its tables when this returns, so it is left first.
        controller.game.setScreen(5, 0);
        show(country + "\t" + boutsWon);
    }

    /**
     * Posts row when there is one, takes the server's list into records and shows it on a
     * HighScoreCanvas. A server that can't be reached leaves the list empty.
     */
    final void show(String row)
    {
        Vector rows = new Vector();
        HttpConnection http = null;
        try
        {
            http = (HttpConnection)Connector.open(GameMIDlet.midlet.getAppProperty("Score-Server-URL"));
            if(row != null)
            {
                http.setRequestMethod(HttpConnection.POST);
                OutputStream out = http.openOutputStream();
                out.write(row.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = http.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for(int b = in.read(); b != -1; b = in.read())
                data.write(b);
            in.close();
            String text = new String(data.toByteArray(), "UTF-8");
            for(int start = 0; start < text.length();)
            {
                int end = text.indexOf('\n', start);
                if(end < 0)
                    end = text.length();
                int tab = text.indexOf('\t', start);
                if(tab >= 0 && tab < end)
                    rows.addElement(new String[] {text.substring(start, tab), text.substring(tab + 1, end)});
                start = end + 1;
            }
        }
        catch(IOException e)
        {
            System.out.println(e);
        }
        finally
        {
            try
            {
                if(http != null)
                    http.close();
            }
            catch(IOException e) { }
        }
        records = new String[rows.size()][];
        rows.copyInto(records);
        GameMIDlet.display.setCurrent(new HighScoreCanvas());
    }
}
