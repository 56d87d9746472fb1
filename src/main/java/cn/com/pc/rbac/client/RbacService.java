package cn.com.pc.rbac.client;

import cn.com.pc.rbac.client.model.Permission;
import cn.com.pc.rbac.client.model.Role;

import java.util.List;

/**
 * Answers the roles and the permissions of an operator.
 */
public interface RbacService {
    List<Role> listRolesOf(Long operatorId);

    List<Permission> listPermissionsOfOperator(Long operatorId);
}
