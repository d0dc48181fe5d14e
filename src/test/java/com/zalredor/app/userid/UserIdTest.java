/*
 * Unit tests for ParamsCheckSumProvider and UserId. The checksum must be repeatable, change when
 * the input changes, and be 64 characters long. A UserId is valid only while its checksum matches
 * its own id value.
 */
package com.zalredor.app.userid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalredor.app.userid.checksum.ParamsCheckSumProvider;

import org.junit.Test;

public class UserIdTest {
    private final ParamsCheckSumProvider provider = new ParamsCheckSumProvider();

    @Test
    public void checksumIsStableAndDependsOnTheData() {
        assertEquals(provider.sign("abc"), provider.sign("abc"));
        assertNotEquals(provider.sign("abc"), provider.sign("abd"));
        assertEquals(64, provider.sign("abc").length());
    }

    @Test
    public void createdIdIsValidAndAnEditedOneIsNot() {
        UserId id = UserId.Companion.create("device-42", provider);

        assertTrue(id.isValid(provider));
        // A checksum copied from another id fails once the id value differs.
        assertFalse(new UserId("device-43", id.getChecksum()).isValid(provider));
    }
}
