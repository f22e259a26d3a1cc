/*
 * Base for server calls. A subclass fixes the service path and the response class, and enviar
 * posts a DefaultObj as UTF-8 JSON, parses the reply with Gson into that class and passes the
 * error message and the parsed object to the ICallback. The network work runs on a new thread,
 * while dismissing the optional progress dialog and calling back both happen on the activity's UI
 * thread. setShowProgress must be called before enviar to take effect.
 */
package br.com.dormevia.taxi.taximachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;

import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.DefaultObj;
import br.com.dormevia.taxi.taximachine.util.CrashUtil;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A call to the taxi company's server: posts the object as JSON to the service's path under the
 * url_servidor setting, off the main thread, and hands the answer to the callback on the main
 * thread.
 */
public abstract class CoreService {
    private final Activity activity;
    private final ICallback callback;
    private final String servico;
    /**
     * Type Gson builds from the reply body, for example ObterTermoAtualObj for the terms service.
     */
    private final Class<? extends DefaultObj> classeResposta;
    private boolean showProgress;

    protected CoreService(Activity activity, ICallback callback, String servico, Class<? extends DefaultObj> classeResposta) {
        this.activity = activity;
        this.callback = callback;
        this.servico = servico;
        this.classeResposta = classeResposta;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void enviar(final DefaultObj obj) {
        // The dialog is created here, on the calling thread, before the worker starts.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(activity, null, activity.getString(R.string.aguarde), true) : null;
        // The path is appended straight to url_servidor, for example url_servidor followed by
        // obterTermoAtual, so that setting must end where the service name begins.
        final String url = activity.getString(R.string.url_servidor) + servico;
        new Thread(() -> {
            DefaultObj resposta = null;
            String msgErro;
            try {
                HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
                // setDoOutput makes the connection send a body, which HttpURLConnection sends as a
                // POST.
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conexao.getOutputStream()) {
                    out.write(new Gson().toJson(obj).getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(conexao.getInputStream(), StandardCharsets.UTF_8)) {
                    resposta = new Gson().fromJson(in, classeResposta);
                }
                // A reply that parses carries its own error message, which is passed on as it is.
                msgErro = resposta.getErrorMessage();
            } catch (Exception e) {
                CrashUtil.logException(e);
                // On any failure resposta stays null unless it was already parsed, and the
                // exception's message becomes the error.
                msgErro = e.getMessage();
            }
            // Copied into final locals because the lambda below can capture only effectively final
            // variables.
            final DefaultObj respostaFinal = resposta;
            final String msgErroFinal = msgErro;
            activity.runOnUiThread(() -> {
                if (progress != null) {
                    progress.dismiss();
                }
                callback.callback(msgErroFinal, respostaFinal);
            });
        }).start();
    }
}
