/*
 * Checks the in-memory RBAC service: roles join across repeated operator entries, permissions
 * follow from roles, and unknown operators get empty lists.
 */
package cn.com.pc.aaa;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MockRbacServiceTest {
    /**
     * Entries have the form operator:role+role and role:resource:op+op; the empty entries leave no
     * trace in any expected list.
     */
    MockRbacService service = new MockRbacService(
            new String[]{"1:Admin+Manager", "", "2:Manager", "1:Guest"},
            new String[]{"Manager:doc:read+write", "", "Guest:home:read"});

    @Test
    void repeatedOperatorAddsToItsRoles() {
        // Operator 1 appears twice, so Guest is appended after Admin and Manager.
        assertEquals("[Role(name=Admin), Role(name=Manager), Role(name=Guest)]", service.listRolesOf(1L).toString());
        assertEquals("[Role(name=Manager)]", service.listRolesOf(2L).toString());
    }

    @Test
    void permissionsReachEveryOperatorHoldingTheRole() {
        // Admin has no permission entry, so operator 1 gets Manager's entry and then Guest's.
        assertEquals("[Permission(resource=Resource(name=doc), operations=[Operation(name=read), Operation(name=write)]), "
                + "Permission(resource=Resource(name=home), operations=[Operation(name=read)])]",
                service.listPermissionsOfOperator(1L).toString());
        assertEquals("[Permission(resource=Resource(name=doc), operations=[Operation(name=read), Operation(name=write)])]",
                service.listPermissionsOfOperator(2L).toString());
    }

    @Test
    void unknownOperatorGetsEmptyLists() {
        assertTrue(service.listRolesOf(9L).isEmpty());
        assertTrue(service.listPermissionsOfOperator(9L).isEmpty());
    }
}
