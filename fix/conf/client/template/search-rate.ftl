${title?join(" ")}
<#list contents as row>
${row?join(" ")}
</#list>
