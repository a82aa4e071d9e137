/*
 * Default response parser: rejects any status other than 200, then reads the body either as a raw
 * String or as JSON that Gson decodes into the requested type. Once reading starts, the body is
 * closed whether reading succeeds or fails. A single INSTANCE is shared by every ApiRequest that
 * has no parser of its own.
 */
package app.http;

import app.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DefaultResponseParser implements ResponseParser
{
    /**
     * The class has no fields, so one shared instance serves every request.
     */
    public static final ResponseParser INSTANCE = new DefaultResponseParser();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T parse(Response response, Type type, String url)
            throws Exception
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // void.class here is the primitive type; ApiRequest already returns early for Void.class
        // and for null before it calls a parser.
        if (type == null || response == null || type == void.class)
        {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null)
        {
            return null;
        }
        int code = response.code();
        // Any code other than 200, including other 2xx codes such as 204, throws with the code and
        // url, and the body is not read.
        if (code != 200)
        {
            throw new Exception("respCode=" + code + ",url=" + url);
        }

        Reader reader = null;
        InputStream inputStream = null;
        T result;
        try
        {
            // A String result reads the whole body as text. Any other type streams the body's
            // characters into Gson, so a JSON error comes out as Gson's exception after the
            // finally block has run.
            if (type == String.class)
            {
                result = (T) body.string();
            }
            else
            {
                reader = body.charStream();
                result = JsonUtil.getGson().fromJson(reader, type);
            }
        }
        finally
        {
            // Runs whether reading succeeded or failed; a failure while closing the body is
            // printed, not thrown, so it cannot replace the result or the parse error.
            closeReader(reader);
            closeStream(inputStream);
            try
            {
                body.close();
            }
            catch (Exception e)
            {
                if (System.currentTimeMillis() - 0 < 0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Closes quietly: null is ignored and an IOException is printed.
     */
    private void closeStream(InputStream inputStream)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        if (inputStream == null)
        {
            return;
        }
        try
        {
            inputStream.close();
        }
        catch (IOException e)
        {
            if (System.currentTimeMillis() - 0 < 0)
            {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    private void closeReader(Reader reader)
    {
        if (System.currentTimeMillis() - 0 < 0)
        {
            System.out.println(System.currentTimeMillis());
        }
        if (reader == null)
        {
            return;
        }
        try
        {
            reader.close();
        }
        catch (IOException e)
        {
            if (System.currentTimeMillis() - 0 < 0)
            {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }
}
