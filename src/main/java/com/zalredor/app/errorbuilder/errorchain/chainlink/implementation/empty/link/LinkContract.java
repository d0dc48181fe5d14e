package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.empty.link;

/**
 * Contrato de eslabón sin métodos.
 */
public interface LinkContract
{
}
