/*
 * Builds in-memory role and permission lookups from configuration strings, so callers can use the
 * RbacService interface without an rbac server. The constructor first parses the operator-to-role
 * entries. It then attaches each role's permissions to every operator that already holds that
 * role. After construction, the two lookup methods only read the two maps.
 */
package cn.com.pc.aaa;

import cn.com.pc.rbac.client.Permissions;
import cn.com.pc.rbac.client.RbacService;
import cn.com.pc.rbac.client.model.Permission;
import cn.com.pc.rbac.client.model.Role;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类主要是为了方便测试环境下，不用依赖rbac服务
 */
public class MockRbacService implements RbacService {
    Map<Long, List<Role>> operatorToRolesMap = new HashMap<>();

    Map<Long, List<Permission>> operatorToPermissions = new HashMap<>();

    public MockRbacService(String[] rolesOfOperators, String[] permissionsOfRoles) {
        // 处理角色的创建
        for (String roleOfOperator : rolesOfOperators) {
            // Empty entries are skipped. Any other entry must contain a colon, because item[1] is
            // read without a check.
            if (!"".equals(roleOfOperator)) {
                // 1:Admin+Manager
                String[] item = roleOfOperator.split(":");
                // 1
                long id = Long.parseLong(item[0]);
                // Admin+Manager
                String[] names = item[1].split("\\+");
                // Putting the list back stores it when it was just created. A repeated id, as in
                // "1:Admin" and "1:Manager", therefore appends to one list instead of replacing
                // it.
                List<Role> roleList = operatorToRolesMap.getOrDefault(id, new ArrayList<>());
                operatorToRolesMap.put(id, roleList);
                for (String name : names) {
                    roleList.add(Role.builder().name(name).build());
                }
            }
        }

        // 处理角色的权限
        for (String permissionsOfRole : permissionsOfRoles) {
            // SystemDeveloper:h.exam-h.exam.cloud:read+write
            if (!"".equals(permissionsOfRole)) {
                String[] item = permissionsOfRole.split(":");
                // SystemDeveloper
                String roleName = item[0];
                // h.exam-h.exam.cloud
                String resource = item[1];
                // 去除+号
                String[] operations = item[2].split("\\+");
                // Roles are matched by name across all operators, so this loop only sees roles
                // added by the first loop. For example, "Admin:r:read" adds the permissions built
                // for resource r with operation read to operator 1 from "1:Admin+Manager".
                for (Map.Entry<Long, List<Role>> entry : operatorToRolesMap.entrySet()) {
                    Long operatorId = entry.getKey();
                    List<Role> roleList = entry.getValue();
                    for (Role role : roleList) {
                        if (role.getName().equals(roleName)) {
                            List<Permission> permissionList = operatorToPermissions.getOrDefault(operatorId, new ArrayList<>());
                            operatorToPermissions.put(operatorId, permissionList);
                            permissionList.addAll(Permissions.builder().permission(resource, operations).build());
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<Role> listRolesOf(Long operatorId) {
        // An unknown id gets an empty immutable list rather than null.
        return operatorToRolesMap.getOrDefault(operatorId, Collections.emptyList());
    }

    @Override
    public List<Permission> listPermissionsOfOperator(Long operatorId) {
        return operatorToPermissions.getOrDefault(operatorId, Collections.emptyList());
    }
}
