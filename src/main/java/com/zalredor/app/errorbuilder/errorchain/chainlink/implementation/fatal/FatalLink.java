package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.fatal;

import com.zalredor.app.errorbuilder.errorchain.ErrorChain;
import com.zalredor.app.errorbuilder.errorchain.chainlink.base.ChainLink;

/**
 * Eslabón de la cadena de errores que se encarga de los errores fatales.
 */
public class FatalLink extends ChainLink
{

    /**
     * Constructor de la Clase.
     * @param chain ErrorChain
     */
    public FatalLink(ErrorChain chain)
    {
        super(chain);
    }

    /**
     * Entrega la causa del error actual al manejador de reportes.
     */
    @Override
    public void execute()
    {
        // Passes only the cause on, so the report is built by the chain's report handler and not
        // by this link.
        chain.getReportHandler().handle(chain.getCurrentError().getCause());

    }

    /**
     * Indica si el error actual es fatal.
     */
    @Override
    public boolean isEnabled()
    {
        // Gates execute(), so this link acts only when the current error is marked fatal.
        return chain.getCurrentError().isFatal();
    }
}
