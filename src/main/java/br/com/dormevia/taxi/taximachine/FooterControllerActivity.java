/*
 * Abstract base for driver screens that manages a bottom-sheet footer, a status control and two
 * content tabs. inicializarView binds whichever of these the layout contains. If the layout has a
 * tbStatusTaxi toggle, the toggle drives status changes; otherwise the footer's Começar and
 * Desconectar buttons do. Either control may first ask ObterTermoAtualService whether new terms
 * must be accepted, then calls prosseguirMudancaStatus, which may confirm with a dialog and ends
 * in mudarStatusTaxi plus configurarFooterConectado or configurarFooterDesconectado. The map and
 * corridas tabs swap DinamicaAreaFragment and CorridasFragment in fragment_frame, found by tags
 * equal to their class simple names. Most footer code first checks that frameBottomSheet is
 * non-null, because layouts without a bottom sheet skip the footer entirely.
 */
package br.com.dormevia.taxi.taximachine;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.dormevia.taxi.taximachine.obj.enumerator.TipoCorridaEnum;
import br.com.dormevia.taxi.taximachine.obj.json.ObterTermoAtualObj;
import br.com.dormevia.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dormevia.taxi.taximachine.servico.ObterTermoAtualService;
import br.com.dormevia.taxi.taximachine.servico.core.ICallback;
import br.com.dormevia.taxi.taximachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dormevia.taxi.taximachine.taxista.CorridasFragment;
import br.com.dormevia.taxi.taximachine.taxista.DinamicaAreaFragment;
import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.dormevia.taxi.taximachine.util.CrashUtil;
import br.com.dormevia.taxi.taximachine.util.ManagerUtil;
import br.com.dormevia.taxi.taximachine.util.Util;
import br.com.dormevia.taxi.taximachine.util.sound.SoundManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;

public abstract class FooterControllerActivity extends BaseFragmentActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set only when the bottomSheet frame exists, so every use sits behind a frameBottomSheet
     * check.
     */
    protected BottomSheetBehavior bottomSheetBehavior;
    protected ToggleButton tbStatusTaxi;
    protected Button btnDesconectar;
    protected ImageView imgSombra;
    protected ImageView imgBarraPuxavel;
    protected TextView txtConectado;
    protected TextView txtDesconectado;
    protected View viewAreaClicavel;
    protected DinamicaAreaFragment fragmentDinamicaArea;
    protected CorridasFragment fragmentCorridas;
    protected AppCompatImageView imgListaCorridas;
    protected TextView txtListaCorridas;
    protected RelativeLayout layMenu;
    protected RelativeLayout layMenuSuperior;
    protected RelativeLayout layDinamicaMapa;
    protected RelativeLayout layListaCorridas;
    /**
     * Last value passed to setMainButton, null until then; atualizarFooter reads it to choose the
     * statistics footer for CORRIDA.
     */
    protected StatusMainButtonEnum statusMainButton;
    /**
     * Loaded in onCreate before the base onCreate runs; ativarFooterTelaEstatisticas reads its
     * reskin flag.
     */
    protected ConfiguracaoTaxistaSetupObj configTaxistaObj;
    /**
     * Set to true when the user answers yes in a confirmation dialog or a confirmed change is
     * saved, and to false when the user refuses.
     */
    protected boolean confirmandoMudancaStatus = false;
    protected FrameLayout frameBottomSheet;
    private Button btnComecar;
    private boolean exibirBotaoComecar;
    /**
     * Request code used when either status control opens TermosUsoPrivacidadeActivity for pending
     * terms.
     */
    public static int TERMOS_USO_PRIVACIDADE_REQUEST_CODE = 1;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (this instanceof MainTaxistaActivity) {
                addCorridaFragments(TipoCorridaEnum.DISPONIVEIS.getID());
            }
        }
        if (fragmentDinamicaArea == null) {
            if (frameBottomSheet != null) {
                doDinamicaPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-derives the footer from taxiObj each time the screen comes back to the front.
        atualizarFooter();
    }

    /**
     * Binds three independent view groups, any of which may be missing from the layout: the
     * footer, the status control and the tab bar. When tbStatusTaxi exists, the footer buttons get
     * no click listeners at all.
     */
    @Override
    protected void inicializarView() {
        frameBottomSheet = findViewById(R.id.bottomSheet);
        if (frameBottomSheet != null) {
            imgSombra = findViewById(R.id.imgSombra);
            txtConectado = findViewById(R.id.txtConectado);
            txtDesconectado = findViewById(R.id.txtDesconectado);
            imgBarraPuxavel = findViewById(R.id.imgBarraPuxavel);
            viewAreaClicavel = findViewById(R.id.viewAreaClicavel);

            btnComecar = findViewById(R.id.btnComecar);
            btnDesconectar = findViewById(R.id.btnDesconectar);

            bottomSheetBehavior = BottomSheetBehavior.from(frameBottomSheet);
            // Starts collapsed; the configurarFooter call below then sets visibilities and whether
            // dragging is allowed.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Shows Começar only if the CNH rule allows it; configurarFooterConectado hides it
            // again when the taxi is livre.
            exibirBotaoComecar();
            if (Util.isTaxiExecutivo(this)) {
                btnComecar.setText(R.string.comecar);
            } else {
                btnComecar.setText(R.string.ficar_livre);
            }

            // Ocupado maps to the disconnected footer and livre to the connected one.
            if (taxiObj.isOcupado()) {
                CrashUtil.log("FooterControllerActivity::confFooterDesc(1)");

                configurarFooterDesconectado();
            } else {
                CrashUtil.log("FooterControllerActivity::confFooterConec(1)");

                configurarFooterConectado();
            }
        }

        tbStatusTaxi = findViewById(R.id.tbStatusTaxi);
        if (tbStatusTaxi != null) {
            // Checked means ocupado.
            tbStatusTaxi.setChecked(taxiObj.isOcupado());
            tbStatusTaxi.setOnTouchListener(SoundManager.touchListenerSoundButton);
            tbStatusTaxi.setOnClickListener(view -> {
                // The toggle has already flipped when onClick runs, so this is the requested new
                // status. For example, tapping a checked (ocupado) toggle gives false, a request
                // to become livre.
                final boolean estaOcupado = tbStatusTaxi.isChecked();
                final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(view.getContext());
                //Verifica se há aceite de termos pendente
                if (conf.getAceite_pendente() && !estaOcupado) {
                    ObterTermoAtualService service = new ObterTermoAtualService(this, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            boolean sucess = false;
                            ObterTermoAtualObj obj = null;
                            // A null response or one without success is treated as no pending
                            // terms, so the status change goes ahead.
                            if (resposta != null) {
                                obj = (ObterTermoAtualObj) resposta;
                                sucess = obj.isSuccess();
                            }
                            if (sucess) {
                                //Reverte o status e abre a tela dos termos novos.
                                tbStatusTaxi.setChecked(true);
                                TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(
                                        FooterControllerActivity.this, obj.getResponse(),
                                        false, false, false, TERMOS_USO_PRIVACIDADE_REQUEST_CODE);
                            } else {
                                prosseguirMudancaStatus(conf, estaOcupado);
                            }
                        }
                    });
                    // Shows a progress indicator while the request runs; the callback above
                    // handles the result.
                    service.setShowProgress(true);
                    service.enviar(new ObterTermoAtualObj());
                } else {
                    prosseguirMudancaStatus(conf, estaOcupado);
                }
            });
        } else if (frameBottomSheet != null) {
            btnComecar.setOnTouchListener(SoundManager.touchListenerSoundButton);
            btnDesconectar.setOnTouchListener(SoundManager.touchListenerSoundButton);

            // Começar always requests livre, which is why false is passed to
            // prosseguirMudancaStatus.
            btnComecar.setOnClickListener(view -> {
                final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(view.getContext());
                //Verifica se há aceite de termos pendente
                if (conf.getAceite_pendente()) {
                    ObterTermoAtualService service = new ObterTermoAtualService(this, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            boolean sucess = false;
                            ObterTermoAtualObj obj = null;
                            if (resposta != null) {
                                obj = (ObterTermoAtualObj) resposta;
                                sucess = obj.isSuccess();
                            }
                            if (sucess) {
                                //Reverte o status e abre a tela dos termos novos.
                                CrashUtil.log("FooterControllerActivity::confFooterDesc(2)");

                                // Keeps the disconnected footer while the terms screen is open.
                                configurarFooterDesconectado();
                                TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(
                                        FooterControllerActivity.this, obj.getResponse(),
                                        false, false, false, TERMOS_USO_PRIVACIDADE_REQUEST_CODE);
                            } else {
                                prosseguirMudancaStatus(conf, false);

                                CrashUtil.log("FooterControllerActivity confFooterConec(2)");

                                configurarFooterConectado();
                            }
                        }
                    });
                    service.setShowProgress(true);
                    service.enviar(new ObterTermoAtualObj());
                } else {
                    // Without pending terms, the footer is updated only by
                    // prosseguirMudancaStatus.
                    prosseguirMudancaStatus(conf, false);
                }
            });

            // Desconectar always requests ocupado; its terms are never checked.
            btnDesconectar.setOnClickListener(view -> {
                final ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(view.getContext());
                prosseguirMudancaStatus(conf, true);
            });

            // A press on the strip toggles the sheet. Returning true on ACTION_DOWN claims the
            // gesture, so the rest of the touch also comes here and returns false without acting.
            viewAreaClicavel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Any state other than collapsed, such as expanded or settling, leads to a
                        // collapse.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        // Tab-bar entries are optional too; each one is shown and wired only if the layout has it.
        layDinamicaMapa = findViewById(R.id.layMapaDinamica);
        layListaCorridas = findViewById(R.id.layListaCorridas);
        layMenuSuperior = findViewById(R.id.layMenuSuperior);

        if (layMenuSuperior != null) {
            layMenuSuperior.setVisibility(View.VISIBLE);
            layMenuSuperior.setOnTouchListener(SoundManager.touchListenerSoundButton);
            layMenuSuperior.setOnClickListener(view -> doConfigPressed());
        }

        if (layDinamicaMapa != null) {
            layDinamicaMapa.setVisibility(View.VISIBLE);
            layDinamicaMapa.setOnTouchListener(SoundManager.touchListenerSoundButton);
            layDinamicaMapa.setOnClickListener(view -> doDinamicaPressed());
        }

        if (layListaCorridas != null) {
            layListaCorridas.setVisibility(View.VISIBLE);

            layListaCorridas.setOnTouchListener(SoundManager.touchListenerSoundButton);
            layListaCorridas.setOnClickListener(view -> doCorridasPressed());
        }

        imgListaCorridas = findViewById(R.id.imgListaCorridas);
        txtListaCorridas = findViewById(R.id.txtListaCorridas);
    }

    /**
     * Sets the corridas tab icon to the drawable chosen by Util.getIconeOperacao, looking the
     * image up inside layListaCorridas, so that layout must be present.
     */
    private void atualizarIconeCorridas() {
        Drawable icone = ContextCompat.getDrawable(this, Util.getIconeOperacao(this));
        AppCompatImageView image = layListaCorridas.findViewById(R.id.imgListaCorridas);
        image.setImageDrawable(icone);
    }


    /**
     * Stores the status and, when the tab bar exists, labels the corridas tab with the status
     * text. CORRIDA with a bottom sheet switches the footer to its statistics form.
     */
    protected void setMainButton(StatusMainButtonEnum status) {
        CrashUtil.log("setMainButton");

        statusMainButton = status;
        if (layDinamicaMapa != null) {
            txtListaCorridas.setText(status.getText(this));

            if (frameBottomSheet != null && status.equals(StatusMainButtonEnum.CORRIDA)) {
                ativarFooterTelaEstatisticas();
            }
        }
    }

    protected void doConfigPressed() {
        Intent menu = new Intent(this, ConfiguracaoTaxistaActivity.class);
        menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menu);
    }

    /**
     * Does nothing unless the activity is running. It reuses the fragment found by tag or adds a
     * new one, marks the map tab selected and the corridas tab unselected, then replaces
     * fragment_frame with a back-stack entry.
     */
    protected void doDinamicaPressed() {
        if (!isActivityRunning()) {
            return;
        }
        // The tag must match the getSimpleName tag used in addDinamicaFragments, or a fresh
        // fragment is added on every press.
        fragmentDinamicaArea = (DinamicaAreaFragment) getSupportFragmentManager().findFragmentByTag("DinamicaAreaFragment");
        if (fragmentDinamicaArea == null) {
            addDinamicaFragments();
        }

        AppCompatImageView imgMapaDinamica = findViewById(R.id.imgMapaDinamica);
        TextView txtMapaDinamica = findViewById(R.id.txtMapaDinamica);
        marcarBtnSelecionado(R.drawable.ic_map_pointer, imgMapaDinamica, txtMapaDinamica);
        desmarcarBtnSelecionado(Util.getIconeOperacao(this), imgListaCorridas, txtListaCorridas);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_frame, fragmentDinamicaArea);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Shows the given drawable as the icon background and tints both icon and label with primary5.
     */
    protected void marcarBtnSelecionado(int drawableSelecionado, AppCompatImageView imgIconImagem, TextView txtNomeBnt) {
        imgIconImagem.setBackground(ContextCompat.getDrawable(this, drawableSelecionado));
        imgIconImagem.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.primary5));
        txtNomeBnt.setTextColor(ContextCompat.getColor(this, R.color.primary5));
    }

    /**
     * Clears the selected look: the icon tint depends on night mode (neutral0 at night, neutral99
     * by day), and the label goes back to the TextColor style.
     */
    protected void desmarcarBtnSelecionado(int drawableDesmarcado, AppCompatImageView imgIconImagem, TextView txtNomeBnt) {
        imgIconImagem.setBackground(ContextCompat.getDrawable(this, drawableDesmarcado));
        // Masks uiMode down to its night bits before comparing, since the field also carries other
        // UI-mode flags.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            ViewCompat.setBackgroundTintList(imgIconImagem, ContextCompat.getColorStateList(this, R.color.neutral0));
        } else {
            ViewCompat.setBackgroundTintList(imgIconImagem, ContextCompat.getColorStateList(this, R.color.neutral99));
        }
        txtNomeBnt.setTextAppearance(this, R.style.TextColor);
    }

    /**
     * The tab bar's default is the DISPONIVEIS tab.
     */
    protected void doCorridasPressed() {
        doCorridasPressed(TipoCorridaEnum.DISPONIVEIS.getID());
    }

    /**
     * Same flow as doDinamicaPressed, but the replace gets no back-stack entry, and after the
     * commit the fragment is switched to the requested tab.
     */
    protected void doCorridasPressed(int tipoCorrida) {
        if (!isActivityRunning()) {
            return;
        }
        fragmentCorridas = (CorridasFragment) getSupportFragmentManager().findFragmentByTag("CorridasFragment");
        if (fragmentCorridas == null) {
            addCorridaFragments(tipoCorrida);
        }

        AppCompatImageView imgMapaDinamica = findViewById(R.id.imgMapaDinamica);
        TextView txtMapaDinamica = findViewById(R.id.txtMapaDinamica);
        marcarBtnSelecionado(Util.getIconeOperacao(this), imgListaCorridas, txtListaCorridas);
        desmarcarBtnSelecionado(R.drawable.ic_map_pointer, imgMapaDinamica, txtMapaDinamica);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_frame, fragmentCorridas);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Runs once the transaction has executed, so a fragment found by tag, which was created
        // with another tab, is still moved to tipoCorrida.
        ft.runOnCommit(() -> fragmentCorridas.setTab(tipoCorrida));
        ft.commit();
    }

    /**
     * Adds a new DinamicaAreaFragment tagged with its simple name, but only while the activity
     * runs and the bottom sheet exists. Once the fragment reports its data as loaded, the footer
     * is refreshed and the CNH rule is checked again.
     */
    private void addDinamicaFragments() {
        if (!isActivityRunning()) {
            return;
        }
        if (frameBottomSheet == null) {
            return;
        }
        fragmentDinamicaArea = new DinamicaAreaFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_frame, fragmentDinamicaArea, fragmentDinamicaArea.getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commit();

        // commit only schedules the transaction, so this listener is attached before the fragment
        // starts loading on the same thread.
        fragmentDinamicaArea.setOnLoadDadosUtilFinished(() -> {
            atualizarFooter();
            verificarCNHVencidaImpedindoAceite();
        });
    }

    /**
     * Same as addDinamicaFragments but creates the fragment on the given tab and sets no load
     * listener.
     */
    private void addCorridaFragments(int tipoCorrida) {
        if (frameBottomSheet == null) {
            return;
        }

        if (!isActivityRunning()) {
            return;
        }
        fragmentCorridas = CorridasFragment.newInstance(tipoCorrida);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_frame, fragmentCorridas, fragmentCorridas.getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onGlobalLayout() {

    }

    /**
     * Footer refresh: a CORRIDA main-button status gives the statistics footer; otherwise the
     * footer's connected or disconnected form follows taxiObj.isOcupado().
     */
    public void atualizarFooter() {
        CrashUtil.log("atualizarFooter()");

        if (frameBottomSheet != null) {
            if (!Util.ehVazio(statusMainButton) && statusMainButton.equals(StatusMainButtonEnum.CORRIDA)) {
                ativarFooterTelaEstatisticas();
            } else {
                if (taxiObj.isOcupado()) {
                    CrashUtil.log("atualizarFooter confFooterDesc");

                    configurarFooterDesconectado();
                } else {
                    CrashUtil.log("atualizarFooter confFooterConec");

                    configurarFooterConectado();
                }
            }
        }
    }

    /**
     * Picks the connected or disconnected footer like atualizarFooter, then hides the shadow image
     * unless the reskin-statistics option is on.
     */
    protected void ativarFooterTelaEstatisticas() {
        if (frameBottomSheet != null) {
            if (taxiObj.isOcupado()) {
                CrashUtil.log("ativarFooterTelaEstatisticas confFooterDesc");

                configurarFooterDesconectado();
            } else {
                CrashUtil.log("ativarFooterTelaEstatisticas confFooterConec");

                configurarFooterConectado();
            }

            if (!configTaxistaObj.isUsarReskinEstatisticasExtrato()) {
                imgSombra.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Disconnected footer: shows the disconnected text, hides the pull bar and the tap strip,
     * collapses the sheet and locks dragging. Desconectar is hidden, and Começar is shown
     * according to the CNH rule.
     */
    protected void configurarFooterDesconectado() {
        CrashUtil.log("confFooterDesc");

        if (frameBottomSheet != null) {
            txtConectado.setVisibility(View.INVISIBLE);
            txtDesconectado.setVisibility(View.VISIBLE);
            imgBarraPuxavel.setVisibility(View.INVISIBLE);
            viewAreaClicavel.setVisibility(View.GONE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnDesconectar.setVisibility(View.GONE);
            bottomSheetBehavior.setDraggable(false);
            exibirBotaoComecar();
        }
    }

    /**
     * Returns false only when the CNH-expiry rule is enabled and the status is "T" or "N". For
     * example, an enabled rule with "N" gives false; a disabled rule gives true for any status,
     * including null.
     */
    protected boolean podeExibirBotaoComecar() {
        return !(taxiObj.isPermitirVencimentoCNHTaxista() && ("T".equals(taxiObj.getStatusVencimentoCNH()) || "N".equals(taxiObj.getStatusVencimentoCNH())));
    }

    protected void exibirBotaoComecar() {
        // Needs btnComecar from inicializarView, so it is only reached on layouts with a bottom
        // sheet.
        btnComecar.setVisibility(podeExibirBotaoComecar() ? View.VISIBLE : View.GONE);
    }

    protected void esconderBotaoComecar() {
        btnComecar.setVisibility(View.GONE);
    }

    /**
     * Connected footer: the text depends on whether the taxi is executive, the pull bar and tap
     * strip are shown, the sheet can be dragged, Desconectar is visible and Começar is hidden.
     */
    protected void configurarFooterConectado() {
        CrashUtil.log("confFooterConec");

        if (frameBottomSheet != null) {
            txtConectado.setVisibility(View.VISIBLE);
            txtDesconectado.setVisibility(View.INVISIBLE);

            if (Util.isTaxiExecutivo(this)) {
                txtConectado.setText(R.string.mensagem_conectado);
            } else {
                txtConectado.setText(R.string.livre);
            }

            imgBarraPuxavel.setVisibility(View.VISIBLE);
            viewAreaClicavel.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnDesconectar.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setDraggable(true);
            esconderBotaoComecar();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void doMainButtonPressed() {

    }

    /**
     * Saves the new status in the taxi setup: mudarStatusTaxi(true) means becoming ocupado
     * (disconnected), false livre.
     */
    protected void mudarStatusTaxi(boolean desconectado) {
        taxiObj.setStatus(desconectado ? StatusTaxiEnum.OCUPADO : StatusTaxiEnum.LIVRE);
        taxiObj.salvar(this);
    }

    /**
     * Also runs each time the dynamic-area fragment finishes loading its data, so the lock is
     * reapplied after fresh data.
     */
    public void verificarCNHVencidaImpedindoAceite() {
        // When the CNH rule applies, the taxi is forced ocupado both in the setup saved by the hook
        // and in the local taxiObj, and the footer is locked in its disconnected state.
        if (taxiObj.isPermitirVencimentoCNHTaxista() && ("T".equals(taxiObj.getStatusVencimentoCNH()) || "N".equals(taxiObj.getStatusVencimentoCNH()))) {
            mudarStatusTaxi(true);
            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);

            CrashUtil.log("verificarCNHVencidaImpedindoAceite confFooterDesc");

            configurarFooterDesconectado();
        }
    }

    /**
     * estaOcupado is the requested status. With confirmation on, the toggle layout asks and saves;
     * the footer layout asks and then, when going ocupado, also runs the area check. With
     * confirmation off, the same happens without the dialog, and the toggle layout just saves.
     */
    private void prosseguirMudancaStatus(final ConfiguracaoTaxistaSetupObj conf, final boolean estaOcupado) {
        if (conf.isConfirma_mudanca_status_taxi()) {
            if (frameBottomSheet == null) {
                Util.showMessage(this, getString(R.string.confirmar), android.R.drawable.ic_dialog_alert, estaOcupado ?
                        getString(R.string.confirmaMudancaStatusParaOcupado) : getString(R.string.confirmaMudancaStatusParaLivre),
                        false, getString(R.string.nao), (dialog, i) -> {
                            confirmandoMudancaStatus = false;
                            // The toggle already flipped on the tap, so refusing flips it back to
                            // match the saved status.
                            tbStatusTaxi.setChecked(!tbStatusTaxi.isChecked());
                        }, getString(R.string.sim), (dialog, i) -> {
                            confirmandoMudancaStatus = true;
                            mudarStatusTaxi(estaOcupado);
                        });
            } else {
                Util.showMessage(this, getString(R.string.confirmar), android.R.drawable.ic_dialog_alert, estaOcupado ?
                        getString(R.string.confirmaMudancaStatusParaDesconectado) : getString(R.string.confirmaMudancaStatusParaConectado),
                        false, getString(R.string.nao), (dialog, i) -> confirmandoMudancaStatus = false, getString(R.string.sim), (dialog, i) -> {
                            if (estaOcupado) {
                                // The first callback puts the connected footer back; the second
                                // saves ocupado and shows the disconnected footer.
                                ManagerUtil.validarCondutorDentroAreaDinamica(this, R.string.ficar_ocupado,
                                        () -> {
                                            CrashUtil.log("prosseguirMudancaStatus confFooterConec(3)");

                                            configurarFooterConectado();
                                        }, () -> {
                                            confirmandoMudancaStatus = true;
                                            mudarStatusTaxi(true);

                                            CrashUtil.log("prosseguirMudancaStatus confFooterDesc(2)");

                                            configurarFooterDesconectado();
                                        });
                            } else {
                                // Going livre skips the area check and saves straight away.
                                confirmandoMudancaStatus = true;
                                mudarStatusTaxi(false);

                                CrashUtil.log("prosseguirMudancaStatus confFooterConec(4)");

                                configurarFooterConectado();
                            }
                        });
            }
        } else {
            if (frameBottomSheet != null) {
                if (estaOcupado) {
                    // Same area check as the confirmed path, but without the dialog and without
                    // touching confirmandoMudancaStatus.
                    ManagerUtil.validarCondutorDentroAreaDinamica(this, R.string.ficar_ocupado,
                            () -> {
                                CrashUtil.log("prosseguirMudancaStatus confFooterConec(1)");

                                configurarFooterConectado();
                            }, () -> {
                                CrashUtil.log("prosseguirMudancaStatus confFooterDesc(1)");

                                configurarFooterDesconectado();
                                mudarStatusTaxi(true);
                            });
                } else {
                    CrashUtil.log("prosseguirMudancaStatus confFooterConec(2)");

                    configurarFooterConectado();
                    mudarStatusTaxi(false);
                }
            } else {
                // In the toggle layout the toggle already shows the new state, so only saving is
                // left.
                mudarStatusTaxi(estaOcupado);
            }
        }
    }
}
