/*
 * Response variant with no fields; equality is by identity.
 */
package de.rennetro.zvtintegration.communication

class Acknowledge : Response()
