/*
 * Counts and pages through manpower vendor contracts of the security and housekeeping expense
 * types, joining VendorContract to ManpowerContractProfile and OuContractMapping in HQL built at
 * run time. After the page query runs, a second query fetches the OU mappings of the returned
 * contracts, setMappingForFilter attaches them to the matching DTOs, and then each DTO's reference
 * is set. generateQuery appends the filter conditions and addFilters binds their parameters under
 * the same checks, so the two must change together. Any failure is logged with its full stack
 * trace and rethrown as VendorContractException.
 */
package com.dortavik.compass.vendorcontract.dao.impl;

import com.google.common.collect.Sets;
import com.dortavik.compass.vendorcontract.dao.VendorContractDao;
import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
@Qualifier("Manpower")
public class ManpowerContractDaoImpl implements VendorContractDao {
  private static final Logger log = LoggerFactory.getLogger(ManpowerContractDaoImpl.class);
  @PersistenceContext private EntityManager entityManager;
  @Autowired private ExpenseDaoHandlerRegistry expenseDaoHandlerRegistry;

  /**
   * Registers this DAO in the registry under both SECURITY and HOUSEKEEPING.
   */
  @PostConstruct
  public void init() {
    getManagedExpenseTypes()
        .forEach(expenseType -> expenseDaoHandlerRegistry.registerHandler(expenseType, this));
  }

  @Override
  public Set<ExpenseType> getManagedExpenseTypes() {
    // A new mutable set is built on each call.
    return Sets.newHashSet(ExpenseType.SECURITY, ExpenseType.HOUSEKEEPING);
  }

  @Override
  public Long getCountByFilter(FilterRequestDTO filterRequestDTO) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // The OuContractMapping join lets the ouCodes filter apply, and COUNT DISTINCT keeps a
      // contract with several OU mappings from being counted more than once: a contract mapped to
      // three OUs adds 1.
      sql.append(
          " SELECT COUNT( DISTINCT VC.code ) FROM VendorContract VC "
              + " JOIN ManpowerContractProfile MCP ON VC = MCP.vendorContract"
              + " JOIN OuContractMapping OCM on VC = OCM.vendorContract ");
      // With no WHERE clause, the appended AND conditions extend the ON condition of the last
      // join. Because every join is an inner join, they filter rows as a WHERE would.
      generateQuery(sql, filterRequestDTO);
      log.debug("generated count  query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      Long count = (Long) query.uniqueResult();
      log.debug("count returned by filter: {}", count);
      return count;
    } catch (Exception exception) {
      log.error(
          "error while fetching count for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  @Override
  public List<VendorContractLiteDTO> getByFilter(
      FilterRequestDTO filterRequestDTO, Integer offset, Integer size) {
    Session session = (Session) entityManager.getDelegate();
    try {
      StringBuilder sql = new StringBuilder();
      // The constructor arguments here end with vendor code, vendor name and parent code, so their
      // positions must match a different VendorContractLiteDTO constructor from the fuel query.
      sql.append(
          " SELECT new com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO ( "
              + " VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, "
              + " VC.expiryDate, MCP.vendorCode, MCP.vendorName, MCP.parentCode ) "
              + "FROM VendorContract VC JOIN ManpowerContractProfile MCP ON VC = MCP.vendorContract"
              + " JOIN OuContractMapping OCM ON VC = OCM.vendorContract ");
      generateQuery(sql, filterRequestDTO);

      // Grouping collapses the extra rows produced by the OU mapping join: a contract mapped to
      // three OUs yields one DTO, not three.
      sql.append(
          " GROUP BY VC.id, VC.code, VC.expenseType, VC.status, VC.effectiveDate, VC.expiryDate, "
              + "MCP.vendorCode, MCP.vendorName, MCP.parentCode  ");
      sql.append(" ORDER BY VC.createdTimestamp DESC");
      log.debug("generated filter data query: {}", sql);
      Query query = session.createQuery(sql.toString());
      addFilters(query, filterRequestDTO);
      // Offset is a row index: offset 0 with size 10 returns the ten newest matching contracts.
      query.setMaxResults(size);
      query.setFirstResult(offset);
      List<VendorContractLiteDTO> dtoList = query.getResultList();

      // An empty page returns at once, which also avoids running the mapping query with an empty
      // IN list.
      if (CollectionUtils.isEmpty(dtoList)) {
        return dtoList;
      }

      // Fetches all mappings of the page's contracts, not only those matching ouCodes. A contract
      // found through one OU therefore still lists every OU it is mapped to.
      sql = new StringBuilder("SELECT OCM From OuContractMapping OCM WHERE vendorContract IN :vendorContracts ");
      Query mappingQuery = session.createQuery(sql.toString());
      // session.load gives references to the contracts by id without querying each one, and they
      // serve only as IN parameter values.
      mappingQuery.setParameter(
          "vendorContracts",
          dtoList.stream()
              .map(dto -> session.load(VendorContract.class, dto.getContractId()))
              .collect(Collectors.toList()));

      List<OuContractMapping> mappings = mappingQuery.getResultList();

      // Attach OU mappings to each contract and use the first vendor's code as its reference.
      setMappingForFilter(dtoList, mappings);
      // If a DTO's contract vendor list is empty, get(0) throws here, and the catch below turns
      // that into VendorContractException.
      dtoList.forEach(
          vendorContractLiteDTO ->
              vendorContractLiteDTO.setReference(
                  vendorContractLiteDTO.getContractVendorDTOS().get(0).getVendorCode()));

      return dtoList;
    } catch (Exception exception) {
      log.error(
          "error while fetching data for filter: {} error: {}",
          filterRequestDTO,
          ExceptionUtils.getFullStackTrace(exception));
      throw new VendorContractException("error while fetching data for filter api.");
    }
  }

  /**
   * Each mapping becomes an OUDetailsDTO carrying its OU code and type, added to the OU list of
   * the DTO with the same contract id. The mapping query was restricted to this page's contracts,
   * so each lookup finds a DTO.
   */
  private void setMappingForFilter(
      List<VendorContractLiteDTO> contractLiteDTOS, List<OuContractMapping> mappings) {

    // Collectors.toMap rejects duplicate keys, so this step relies on the page holding one DTO per
    // contract id; a repeated id raises IllegalStateException, which surfaces as
    // VendorContractException.
    Map<Long, VendorContractLiteDTO> idVsDTO =
        contractLiteDTOS
            .stream()
            .collect(Collectors.toMap(VendorContractLiteDTO::getContractId, dto -> dto));

    for (OuContractMapping mapping : mappings) {

      OUDetailsDTO ouDetailsDTO =
          OUDetailsDTO.builder().ouCode(mapping.getOuCode()).ouType(mapping.getOuType()).build();

      idVsDTO.get(mapping.getVendorContract().getId()).getOuDetails().add(ouDetailsDTO);
    }
  }

  /**
   * Besides the fuel filters, this adds parent code conditions on the contract profile and OU code
   * conditions on the mapping join.
   */
  private void generateQuery(StringBuilder sql, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      sql.append(" AND VC.code IN :contractCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      sql.append(" AND VC.status IN :contractStatuses ");
    }
    sql.append(" AND VC.expenseType IN :expenseTypes ");
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      sql.append(" AND MCP.vendorCode IN :vendorCodes ");
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      sql.append(" AND MCP.parentCode IN :parentCodes ");
    }
    // This condition only narrows which contracts match; it does not limit the mappings attached
    // later.
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      sql.append(" AND OCM.ouCode IN :ouCodes ");
    }
  }

  /**
   * Each check mirrors one in generateQuery, so a parameter is bound exactly when its clause is
   * present.
   */
  private void addFilters(Query query, FilterRequestDTO filterRequestDTO) {
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractCodes())) {
      query.setParameter("contractCodes", filterRequestDTO.getContractCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getContractStatuses())) {
      query.setParameter("contractStatuses", filterRequestDTO.getContractStatuses());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getVendorCodes())) {
      query.setParameter("vendorCodes", filterRequestDTO.getVendorCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getParentCodes())) {
      query.setParameter("parentCodes", filterRequestDTO.getParentCodes());
    }
    if (CollectionUtils.isNotEmpty(filterRequestDTO.getOuCodes())) {
      query.setParameter("ouCodes", filterRequestDTO.getOuCodes());
    }
    // Bound unconditionally because generateQuery always appends the expenseTypes clause.
    query.setParameter("expenseTypes", filterRequestDTO.getExpenseTypes());
  }
}
