/*
 * Collects permissions fluently: builder starts an empty instance, each permission call appends
 * one resource with its operations, and build returns the list.
 */
package cn.com.pc.rbac.client;

import cn.com.pc.rbac.client.model.Operation;
import cn.com.pc.rbac.client.model.Permission;
import cn.com.pc.rbac.client.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list of permissions, one resource and its operation names at a time.
 */
public class Permissions {
    List<Permission> permissions = new ArrayList<>();

    public static Permissions builder() {
        return new Permissions();
    }

    /**
     * Names keep their given order; with no names the resource still gets an empty operation list.
     */
    public Permissions permission(String resource, String... operations) {
        List<Operation> operationList = new ArrayList<>();
        for (String operation : operations) {
            operationList.add(Operation.builder().name(operation).build());
        }
        permissions.add(Permission.builder()
                .resource(Resource.builder().name(resource).build())
                .operations(operationList)
                .build());
        return this;
    }

    public List<Permission> build() {
        // This is the builder's own list, so later permission calls still add to it.
        return permissions;
    }
}
