package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.empty.link;

/**
 * Implementación vacía de LinkContract.
 */
public class EmptyLink implements LinkContract
{
}
